// The library branch of unnamed.SearchTextWatcher (src/main/java/unnamed/SearchTextWatcher.java),
// moved here unchanged: appcompat's own SearchView text watcher (R8 merged it into the class). It
// reads SearchView's package-private state under R8 names (mQueryTextView as p, mUserQuery as V,
// mIconifiedByDefault as U, mExpandedInActionView as N, the close and voice buttons as u and w,
// updateSubmitButton as u(boolean), updateCloseButton as q(), updateVoiceButton as t()), which no
// public SearchView API gives; the app's code never builds this kind. It was the switch's default
// in onTextChanged.
            default:
                SearchView searchView = (SearchView) obj;
                /**
                 * The query text is copied into V first, because the emptiness check and the
                 * button updates below read that field.
                 */
                searchView.V = searchView.p.getText();
                boolean zIsEmpty = TextUtils.isEmpty(searchView.V);
                searchView.u(!zIsEmpty);
                boolean z = searchView.U;
                /**
                 * 8 is View.GONE and 0 is View.VISIBLE, so w is hidden unless the empty iconified
                 * case sets i5 to 0.
                 */
                int i5 = 8;
                // While the view is iconified-style and empty, one control is hidden and the other
                // is shown, and the reverse otherwise.
                if (z && !searchView.N && zIsEmpty) {
                    searchView.u.setVisibility(8);
                    i5 = 0;
                }
                searchView.w.setVisibility(i5);
                /**
                 * The close and voice buttons are refreshed last, after both visibilities and the
                 * submit state are set.
                 */
                searchView.q();
                searchView.t();
                charSequence.toString();
                break;
