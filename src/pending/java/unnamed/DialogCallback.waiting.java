// App branches of unnamed.DialogCallback (src/main/java/unnamed/DialogCallback.java) that wait for
// another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build. Imports they need: com.example.ibofast.models.CategoryItem,
// com.example.ibofast.models.StreamItem, java.util.ArrayList, java.util.List.

// ---- 2: goes back in invoke(), the switch on kind, after case 1. Waits for selectedCategory,
// visibleStreams and refreshStreamList (live).
            case 2: {
                List list = (List) value;
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                list.getClass();
                CategoryItem category = mainActivity.selectedCategory;
                ArrayList arrayList = mainActivity.visibleStreams;
                // The list is replaced in place, and only while the selected category id is
                // "cat_all". Otherwise the value is ignored.
                if (Checks.areEqual(category != null ? category.getId() : null, "cat_all")) {
                    arrayList.clear();
                    arrayList.addAll(list);
                    mainActivity.refreshStreamList();
                    return kotlinUnit;
                }
                return kotlinUnit;
            }
