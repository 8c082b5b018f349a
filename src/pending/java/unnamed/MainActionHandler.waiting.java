// App branches of unnamed.MainActionHandler (src/main/java/unnamed/MainActionHandler.java) that wait for
// another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build.

// ---- 4 (part): goes back in case 4, inside "if (lastErrorCode != null) {", after
// "this.activity.setScreen(ContentSection.MULTIVIEW);". Waits for MultiViewController and
// dialogHelper2 (player, J14; MultiViewController itself waits for this class). Until then no slot
// is ever pending: only case 1, which MultiViewController calls, sets lastErrorCode.
                    MultiViewController dialogHelper2 = this.activity.dialogHelper2;
                    if (dialogHelper2 != null) {
                        dialogHelper2.setStream(tile, streamItem2);
                    }
                    MultiViewController dialogHelper22 = this.activity.dialogHelper2;
                    if (dialogHelper22 != null) {
                        dialogHelper22.selectTile(tile);
                    }
                    MultiViewController dialogHelper23 = this.activity.dialogHelper2;
                    if (dialogHelper23 != null) {
                        dialogHelper23.requestFocusSelected();
                    }
