// App branches of unnamed.DeviceLinkTask (src/main/java/unnamed/DeviceLinkTask.java) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells link).

// ---- 2: goes back in run(), the switch on kind, first. Waits for FocusHandler and ChipViewHolder (live), still in src/pending.
            case 2:
                View view = (View) this.first;
                FocusHandler focusHandler = (FocusHandler) this.second;
                ChipViewHolder chipViewHolder = (ChipViewHolder) this.third;
                CategoryItem categoryItem = (CategoryItem) this.fourth;
                // Focus may have moved on before this ran; only a view still focused reports its
                // chip.
                if (view.isFocused()) {
                    focusHandler.selectItem(chipViewHolder, categoryItem);
                    return;
                }
                return;
