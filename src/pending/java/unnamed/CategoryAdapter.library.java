// Library branches of unnamed.CategoryAdapter (src/main/java/unnamed/CategoryAdapter.java): its picker
// mode (viewType 1) is androidx.mediarouter's MediaRouteDynamicChooserDialog.RecyclerAdapter. Its
// types (the dialog, its PickerItem, HeaderViewHolder, RouteViewHolder, RouteClickListener) are private
// to that dialog and MediaRouterThemeHelper is package-private, so these lines stay out, unchanged.

// ---- the picker-mode constructor (class body, first)
    /**
     * Picker-mode constructor. It resolves the four route icons from theme attributes and fills
     * the list right away.
     */
    public CategoryAdapter(RouteController controller) {
        // viewType 1 marks picker mode, and the other switches on viewType send this mode to their
        // picker branches.
        this.viewType = 1;
        this.controller = controller;
        // The list starts empty and is filled by the refreshItems call that ends the constructor.
        this.items = new ArrayList();
        Context context = controller.context;
        // The inflater is bound to the controller's context, so picker rows take that context's
        // theme.
        this.inflater = LayoutInflater.from(context);
        // Each icon comes from a theme attribute rather than a fixed drawable, so a theme can swap
        // it. The icons are used when a route has no loadable icon of its own.
        this.defaultIcon = ThemeHelper.resolveDrawableAttr(context, R.attr.mediaRouteDefaultIconDrawable);
        this.tvIcon = ThemeHelper.resolveDrawableAttr(context, R.attr.mediaRouteTvIconDrawable);
        this.speakerIcon = ThemeHelper.resolveDrawableAttr(context, R.attr.mediaRouteSpeakerIconDrawable);
        this.speakerGroupIcon = ThemeHelper.resolveDrawableAttr(context, R.attr.mediaRouteSpeakerGroupIconDrawable);
        refreshItems();
    }

// ---- refreshItems (class body, after dpToPx)
    /**
     * Picker mode only, since it casts controller to RouteController. The list is rebuilt as one
     * header holding the chooser title, then one item per route in controller order.
     */
    public void refreshItems() {
        ((ArrayList) this.items).clear();
        // items and controller are held under wider types and cast here, so a controller of
        // another type throws ClassCastException.
        ArrayList items = (ArrayList) this.items;
        RouteController controller = (RouteController) this.controller;
        // The header goes in first, so with three routes the list holds four items and route k,
        // counting from 0, sits at position k + 1.
        items.add(new PickerItem(controller.context.getString(R.string.mr_chooser_title)));
        Iterator iterator = controller.routes.iterator();
        while (iterator.hasNext()) {
            RouteDescriptor route = (RouteDescriptor) iterator.next();
            items.add(new PickerItem(route));
        }
        // Every row is redrawn, since the whole list was rebuilt.
        notifyDataSetChanged();
    }

// ---- getItemViewType, the switch on viewType, first
            case 1:
                /**
                 * In picker mode the item's own type is the view type that onBindViewHolder and
                 * onCreateViewHolder read: 1 for a header row, 2 for a route row.
                 */
                return ((PickerItem) ((ArrayList) this.items).get(position)).type;

// ---- onBindViewHolder, the switch on viewType, last
            default: {
                // The type is looked up again for the position, so it must agree with the holder
                // onCreateViewHolder built for that type.
                int itemViewType = getItemViewType(position);
                PickerItem pickerItem = (PickerItem) ((ArrayList) this.items).get(position);
                switch (itemViewType) {
                    case 1: {
                        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                        String obj = pickerItem.value.toString();
                        TextView textView2 = headerViewHolder.titleView;
                        textView2.setText(obj);
                        return;
                    }
                    case 2: {
                        RouteViewHolder routeViewHolder = (RouteViewHolder) holder;
                        RouteDescriptor routeDescriptor = (RouteDescriptor) pickerItem.value;
                        // The check mark is made invisible rather than gone, so it still takes up
                        // its layout space.
                        routeViewHolder.routeView.setVisibility(0);
                        // Constant 4 is View.INVISIBLE; the route view above was set to 0,
                        // View.VISIBLE.
                        routeViewHolder.checkView.setVisibility(4);
                        // A new click listener is set on every bind, replacing the previous
                        // route's listener when a holder is recycled.
                        routeViewHolder.routeView.setOnClickListener(new RouteClickListener(routeViewHolder, routeDescriptor));
                        routeViewHolder.nameView.setText(routeDescriptor.name);
                        ImageView imageView = routeViewHolder.iconView;
                        // Icons come from the holder's adapter reference, which onCreateViewHolder
                        // sets to this adapter.
                        CategoryAdapter categoryAdapter2 = routeViewHolder.adapter;
                        Uri iconUri = routeDescriptor.iconUri;
                        Drawable drawable = null;
                        // With no icon URI, no stream is opened and the type icon is used
                        // directly.
                        if (iconUri != null) {
                            try {
                                // A URI that cannot be opened only logs a warning, and the type
                                // icon below is used instead.
                                drawable = Drawable.createFromStream(((RouteController) categoryAdapter2.controller).context.getContentResolver().openInputStream(iconUri), null);
                            } catch (IOException e) {
                                // Only IOException is caught here. createFromStream can still give
                                // null when the stream holds no image, and the null check below
                                // also covers that case.
                                Log.w("RecyclerAdapter", "Failed to load " + iconUri, e);
                            }
                        }
                        // Fall back to the icon for the route's type when no custom icon loaded.
                        if (drawable == null) {
                            int iconType = routeDescriptor.iconType;
                            // iconType 1 uses the TV icon and 2 the speaker icon. Otherwise a
                            // group route gets the speaker-group icon and anything else the
                            // default icon.
                            drawable = iconType != 1 ? iconType != 2 ? routeDescriptor.isGroup() ? (Drawable) categoryAdapter2.speakerGroupIcon : (Drawable) categoryAdapter2.defaultIcon : (Drawable) categoryAdapter2.speakerIcon : (Drawable) categoryAdapter2.tvIcon;
                        }
                        imageView.setImageDrawable(drawable);
                        return;
                    }
                    default:
                        // An unknown type is logged and the holder is left as it was.
                        Log.w("RecyclerAdapter", "Cannot bind item to ViewHolder because of wrong view type");
                        return;
                }
            }

// ---- onCreateViewHolder, the switch on viewType, last
            default: {
                // Picker rows use the inflater captured from the controller's context at
                // construction.
                LayoutInflater layoutInflater = (LayoutInflater) this.inflater;
                switch (viewType) {
                    case 1: {
                        // With attachToRoot false, the row takes parent's layout params, and the
                        // RecyclerView attaches it later.
                        View inflate2 = layoutInflater.inflate(R.layout.mr_picker_header_item, parent, false);
                        HeaderViewHolder headerViewHolder = new HeaderViewHolder(inflate2);
                        // The title view is found once and kept in the holder, so binds do not
                        // search the layout again.
                        headerViewHolder.titleView = (TextView) inflate2.findViewById(R.id.mr_picker_header_name);
                        return headerViewHolder;
                    }
                    case 2:
                        return new RouteViewHolder(this, layoutInflater.inflate(R.layout.mr_picker_route_item, parent, false));
                    default:
                        // For any item type other than 1 or 2, an error is logged and no holder is
                        // returned.
                        Diagnostics.logError();
                        return null;
                }
            }
