/*
 * Rearranges the live screen's player, channel panel and info card just before a frame is drawn,
 * but only when the wanted arrangement changes. A key built from the container size, panel width
 * and screen state is compared with activity.appliedLiveLayout. On a mismatch the views are laid
 * out in one of three ways: a full-size player with an optional floating channel card, a modern
 * split with a horizontal category bar, or a classic split with the list on the start side. All
 * state lives in MainActivity fields; the listener holds only the activity.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;

/**
 * Runs on each pre-draw callback; the key comparison keeps passes with an unchanged arrangement
 * cheap.
 */
public final class LivePreviewLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    public final MainActivity activity;

    public LivePreviewLayoutListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Returns false only when this call changed appliedLiveLayout, which cancels the current frame
     * so it is redrawn with the new layout; otherwise true lets drawing proceed.
     */
    @Override
    public final boolean onPreDraw() {
        MainActivity activity = this.activity;
        // Snapshot taken before any change so the return value can tell whether a new layout was
        // applied.
        Integer previousKey = activity.appliedLiveLayout;
        View container = activity.playerContainer;
        if (container != null) {
            PlayerView playerView = activity.playerView;
            if (playerView != null) {
                playerView.setKeepContentOnPlayerReset(true);
                int width = container.getWidth();
                int height = container.getHeight();
                // A container not yet measured (zero width or height) leaves everything untouched
                // and the frame draws.
                if (width != 0 && height != 0) {
                    StreamItem streamItem = activity.currentStream;
                    ContentType type = streamItem != null ? streamItem.getType() : null;
                    boolean navigationAllowed = activity.isNavigationAllowed();
                    View catchup;
                    // Side-by-side layout: live list panel on the left, player on the right.
                    boolean splitLayout = (navigationAllowed || activity.isModernTheme()) && activity.currentScreen == ContentSection.LIVE && (catchup = activity.livePanel) != null && catchup.getVisibility() == View.VISIBLE && type != ContentType.MOVIE && type != ContentType.SERIES;
                    // panelWidth is 52% of the container, e.g. 1920 px gives 998 px; it feeds both
                    // the key and the classic split.
                    float widthF = width;
                    int panelWidth = (int) (0.52f * widthF);
                    // Key describing the wanted layout; the layout is only rebuilt when it changes.
                    int layoutKey;
                    if (splitLayout) {
                        layoutKey = (width * 31 + height) * 31 + panelWidth;
                    } else if (activity.currentScreen == ContentSection.LIVE && !activity.isNavigationAllowed() && !activity.isModernTheme()) {
                        layoutKey = -2 - width;
                    } else {
                        layoutKey = -1;
                    }
                    Integer currentKey = activity.appliedLiveLayout;
                    // A null key means nothing was applied yet, so the first measured pass always
                    // lays out.
                    if (currentKey == null || layoutKey != currentKey.intValue()) {
                        activity.appliedLiveLayout = layoutKey;
                        float f = activity.getResources().getDisplayMetrics().density;
                        // The info card may be absent, so every use below is null-checked.
                        View findViewById2 = activity.findViewById(R.id.container_live_preview_info);
                        View view2 = activity.livePanel;
                        ViewGroup.LayoutParams layoutParams = view2 != null ? view2.getLayoutParams() : null;
                        // Only FrameLayout params are edited in place; other param types leave the
                        // panel width as it is.
                        FrameLayout.LayoutParams layoutParams2 = layoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) layoutParams : null;
                        if (!splitLayout) {
                            playerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                            // Floating card case: live screen, navigation not allowed, classic
                            // theme, which is the same condition as the overlay key.
                            if (findViewById2 != null && view2 != null && activity.currentScreen == ContentSection.LIVE && !activity.isNavigationAllowed() && !activity.isModernTheme()) {
                                activity.isChannelCardOverlay = true;
                                // The card's own background is saved once, as a transparent
                                // ColorDrawable when it had none, so the split layouts can put it
                                // back.
                                if (activity.channelCardBackground == null) {
                                    Drawable background = findViewById2.getBackground();
                                    if (background == null) {
                                        background = new ColorDrawable(0);
                                    }
                                    activity.channelCardBackground = background;
                                }
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setCornerRadius(14.0f * f);
                                gradientDrawable.setColor(-653258732);
                                findViewById2.setBackground(gradientDrawable);
                                findViewById2.setPadding((int) (14 * f), (int) (10 * f), (int) (14 * f), (int) (10 * f));
                                // Card width is 36% of the container but at least 260 dp, e.g.
                                // 1920 px at density 2 gives max(691, 520) = 691. Gravity 8388693
                                // is bottom|end, with 24 dp margins.
                                int scaledWidth = (int) (widthF * 0.36f);
                                int minWidth = (int) (260 * f);
                                FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(scaledWidth < minWidth ? minWidth : scaledWidth, -2, 8388693);
                                layoutParams5.setMargins(0, 0, (int) (24 * f), (int) (24 * f));
                                findViewById2.setLayoutParams(layoutParams5);
                                // The card is shown only while the channel panel is visible.
                                findViewById2.setVisibility(view2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                                // The flag makes the panel-following global layout listener get
                                // added once, not on every rebuild.
                                if (!activity.channelCardFollowsPanel) {
                                    activity.channelCardFollowsPanel = true;
                                    view2.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(activity, view2, findViewById2));
                                }
                                // The preview is refreshed only when the current stream is live.
                                StreamItem streamItem3 = activity.currentStream;
                                if (streamItem3 != null) {
                                    if (streamItem3.getType() != ContentType.LIVE) {
                                        streamItem3 = null;
                                    }
                                    if (streamItem3 != null) {
                                        activity.updateLivePreview(streamItem3);
                                    }
                                }
                            } else {
                                activity.isChannelCardOverlay = false;
                                if (findViewById2 != null) {
                                    findViewById2.setVisibility(View.GONE);
                                }
                            }
                            // With navigation allowed, the panel gets a fixed 500 dp width and the
                            // container a black background (-16777216).
                            if (activity.isNavigationAllowed() && view2 != null) {
                                if (layoutParams2 != null) {
                                    layoutParams2.width = (int) (500 * f);
                                    view2.setLayoutParams(layoutParams2);
                                }
                                view2.setBackgroundResource(R.drawable.bg_live_panel);
                                container.setBackgroundColor(-16777216);
                            }
                            // Any translation left on the status box is cleared in both axes.
                            View view3 = activity.statusBox;
                            if (view3 != null) {
                                view3.setTranslationX(0.0f);
                            }
                            View view4 = activity.statusBox;
                            if (view4 != null) {
                                view4.setTranslationY(0.0f);
                            }
                            playerView.invalidateOutline();
                        } else {
                            // Leaving overlay mode restores the background saved when the card
                            // became floating.
                            if (activity.isChannelCardOverlay) {
                                activity.isChannelCardOverlay = false;
                                Drawable drawable = activity.channelCardBackground;
                                if (drawable != null && findViewById2 != null) {
                                    findViewById2.setBackground(drawable);
                                }
                            }
                            if (activity.isModernTheme()) {
                                // The modern regrouping runs once. It needs the panel, the
                                // category list and the stream list, with both lists inside
                                // LinearLayouts. A missing piece skips it without setting
                                // isPanelRegrouped, so it is tried again on the next layout
                                // change.
                                if (!activity.isPanelRegrouped) {
                                    View panelView = activity.livePanel;
                                    LinearLayout linearLayout = panelView instanceof LinearLayout ? (LinearLayout) panelView : null;
                                    if (linearLayout != null) {
                                        RecyclerView recyclerView = activity.liveCategoryList;
                                        if (recyclerView != null) {
                                            View streams = activity.streamList;
                                            if (streams != null) {
                                                ViewParent parent = recyclerView.getParent();
                                                LinearLayout linearLayout2 = parent instanceof LinearLayout ? (LinearLayout) parent : null;
                                                if (linearLayout2 != null) {
                                                    ViewParent parent2 = streams.getParent();
                                                    LinearLayout linearLayout3 = parent2 instanceof LinearLayout ? (LinearLayout) parent2 : null;
                                                    if (linearLayout3 != null) {
                                                        activity.isPanelRegrouped = true;
                                                        float f2 = activity.getResources().getDisplayMetrics().density;
                                                        // Panel becomes vertical, and its children other
                                                        // than the two list containers are hidden.
                                                        linearLayout.setOrientation(1);
                                                        int childCount = linearLayout.getChildCount();
                                                        for (int index = 0; index < childCount; index++) {
                                                            View childAt = linearLayout.getChildAt(index);
                                                            if (childAt != linearLayout2 && childAt != linearLayout3) {
                                                                childAt.setVisibility(View.GONE);
                                                            }
                                                        }
                                                        int childCount2 = linearLayout2.getChildCount();
                                                        for (int index = 0; index < childCount2; index++) {
                                                            View childAt2 = linearLayout2.getChildAt(index);
                                                            if (childAt2 != recyclerView) {
                                                                childAt2.setVisibility(View.GONE);
                                                            }
                                                        }
                                                        // The category container becomes a 62 dp bar that
                                                        // shows only the category list, laid out
                                                        // horizontally (orientation 0).
                                                        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (62.0f * f2)));
                                                        linearLayout2.setBackground(null);
                                                        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                                                        int padding = (int) (6.0f * f2);
                                                        recyclerView.setPadding(0, padding, 0, padding);
                                                        recyclerView.setClipToPadding(false);
                                                        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 0, false));
                                                        FocusLayoutStyler focusLayoutStyler = new FocusLayoutStyler(f2);
                                                        // Each row the bar attaches gets the bar's layout.
                                                        recyclerView.addOnChildAttachStateChangeListener(focusLayoutStyler);
                                                        // The styler and the focus listener sit inside the
                                                        // one-time block, so each is attached only once.
                                                        recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(new FocusScrollListener(recyclerView, activity));
                                                        linearLayout3.setBackgroundResource(R.drawable.bg_live_panel);
                                                        linearLayout3.setPadding(padding, padding, padding, padding);
                                                        linearLayout.setBackground(null);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Modern split geometry, e.g. 1920x1080 at density 2: gap 24, bar
                                // 124, list max(576, 480) = 576. Player width is 1920 - 576 - 72 =
                                // 1272 (at least 220 dp), and height min(1272*9/16 = 715, 1080 -
                                // 124 - 24 - 240 = 692) = 692.
                                float density = activity.getResources().getDisplayMetrics().density;
                                View panel = activity.livePanel;
                                if (panel != null) {
                                    View streams = activity.streamList;
                                    ViewParent parent = streams != null ? streams.getParent() : null;
                                    View streamPanel = parent instanceof View ? (View) parent : null;
                                    // Without a parent view for the stream list nothing below is
                                    // laid out, although the new key is already stored.
                                    if (streamPanel != null) {
                                        View infoView = activity.findViewById(R.id.container_live_preview_info);
                                        container.setBackgroundColor(0);
                                        panel.setBackground(null);
                                        int gap = (int) (12.0f * density);
                                        int topBarHeight = (int) (62.0f * density);
                                        int listWidth = (int) (widthF * 0.3f);
                                        int minListWidth = (int) (240.0f * density);
                                        if (listWidth < minListWidth) {
                                            listWidth = minListWidth;
                                        }
                                        ViewGroup.LayoutParams panelLayoutParams = panel.getLayoutParams();
                                        FrameLayout.LayoutParams panelParams = panelLayoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) panelLayoutParams : null;
                                        if (panelParams != null) {
                                            // Panel spans the full width from the start edge; the
                                            // stream list takes listWidth and, through weight 1,
                                            // the remaining height.
                                            panelParams.gravity = 8388611;
                                            panelParams.width = -1;
                                            panel.setLayoutParams(panelParams);
                                        }
                                        panel.setPadding(gap, 0, 0, gap);
                                        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(listWidth, 0, 1.0f);
                                        listParams.topMargin = (int) (4.0f * density);
                                        streamPanel.setLayoutParams(listParams);
                                        int playerWidth = width - listWidth - gap * 3;
                                        int minPlayerWidth = (int) (220.0f * density);
                                        if (playerWidth < minPlayerWidth) {
                                            playerWidth = minPlayerWidth;
                                        }
                                        int playerHeight = Math.min(playerWidth * 9 / 16, height - topBarHeight - gap - (int) (120.0f * density));
                                        // Player is anchored top|end (8388661) below the bar; its
                                        // top margin is bar plus gap, 148 px in the example.
                                        FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(playerWidth, playerHeight, 8388661);
                                        int playerTop = topBarHeight + gap;
                                        playerParams.setMargins(gap, playerTop, gap, 0);
                                        playerView.setLayoutParams(playerParams);
                                        if (infoView != null) {
                                            FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(playerWidth, -2, 8388661);
                                            // Info card has the player's width and sits half a gap
                                            // below it, e.g. 148 + 692 + 12 = 852 px from the top.
                                            infoParams.setMargins(gap, gap / 2 + (playerTop + playerHeight), gap, 0);
                                            infoView.setLayoutParams(infoParams);
                                        }
                                        if (infoView != null) {
                                            infoView.setVisibility(View.VISIBLE);
                                        }
                                        StreamItem streamItem2 = activity.currentStream;
                                        if (streamItem2 != null) {
                                            if (streamItem2.getType() != ContentType.LIVE) {
                                                streamItem2 = null;
                                            }
                                            if (streamItem2 != null) {
                                                activity.updateLivePreview(streamItem2);
                                            }
                                        }
                                        playerView.invalidateOutline();
                                    }
                                }
                            } else {
                                // Classic split: panel at 52% on the start side with a
                                // semi-transparent black background, player on the end side.
                                container.setBackgroundColor(0);
                                if (view2 != null) {
                                    view2.setBackgroundColor(Color.parseColor("#40000000"));
                                }
                                // Classic split example at width 1920 and density 2: gap 20,
                                // player width 1920 - 998 - 40 = 882 (at least 220 dp). Height is
                                // 882*9/16 = 496, always 16:9 here, unlike the modern split.
                                int gap = (int) (10.0f * f);
                                int playerWidth = width - panelWidth - gap * 2;
                                int minPlayerWidth = (int) (220.0f * f);
                                if (playerWidth < minPlayerWidth) {
                                    playerWidth = minPlayerWidth;
                                }
                                int playerHeight = (playerWidth * 9) / 16;
                                if (layoutParams2 != null) {
                                    layoutParams2.gravity = 8388611;
                                    layoutParams2.width = panelWidth;
                                    if (view2 != null) {
                                        view2.setLayoutParams(layoutParams2);
                                    }
                                }
                                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(playerWidth, playerHeight, 8388661);
                                layoutParams3.setMargins(gap, gap, gap, 0);
                                playerView.setLayoutParams(layoutParams3);
                                if (findViewById2 != null) {
                                    FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(playerWidth, -2, 8388661);
                                    // Info top margin is gap + player height + half a gap, e.g. 20
                                    // + 496 + 10 = 526 px.
                                    layoutParams4.setMargins(gap, gap / 2 + (playerHeight + gap), gap, 0);
                                    findViewById2.setLayoutParams(layoutParams4);
                                }
                                if (findViewById2 != null) {
                                    findViewById2.setVisibility(View.VISIBLE);
                                }
                                StreamItem streamItem2 = activity.currentStream;
                                if (streamItem2 != null) {
                                    if (streamItem2.getType() != ContentType.LIVE) {
                                        streamItem2 = null;
                                    }
                                    if (streamItem2 != null) {
                                        activity.updateLivePreview(streamItem2);
                                    }
                                }
                                playerView.invalidateOutline();
                            }
                        }
                    }
                }
            }
        }
        return Checks.areEqual(activity.appliedLiveLayout, previousKey);
    }
}
