// App branches of unnamed.ActionClickListener2 (src/main/java/unnamed/ActionClickListener2.java) that wait
// for another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build. The owner of the class that brings the missing name in puts it back (or tells
// player).

// ---- kind 1 constructor: goes back after the first constructor. Waits for MultiViewController (player: waits for MainActionHandler of live).
    public ActionClickListener2(int i3, MultiViewController multiViewController, View view) {
        this.kind = (byte) 1;
        this.input3 = i3;
        this.input1 = multiViewController;
        this.input2 = view;
    }

// ---- default (kind 1, a multi-view tile): goes back in onClick, the switch on kind, after case 0. Waits for MultiViewController.
            default:
                MultiViewController multiViewController = (MultiViewController) this.input1;
                View view2 = (View) this.input2;
                int i4 = this.input3;
                // The first click on an unselected, non-null, unfocused tile only selects it. Any
                // other click reports the index to stateListener.
                if (i4 != multiViewController.selectedIndex && multiViewController.items[i4] != null && !view2.isFocused()) {
                    multiViewController.selectTile(i4);
                    return;
                }
                multiViewController.stateListener.invoke(Integer.valueOf(i4));
                return;
