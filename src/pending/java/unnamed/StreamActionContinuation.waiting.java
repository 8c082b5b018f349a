// App branches of unnamed.StreamActionContinuation (src/main/java/unnamed/StreamActionContinuation.java)
// that wait for another area's class or member; each goes back, as it is here, where its note says
// once what it needs is in the build.

// ---- 2: goes back in invokeSuspend(), the switch on stage, after case 1. Waits for MainActivityJob
// (subtitles+cast area; its state 4 reloads a type's channels, and it is no coroutine body, so this
// launch needs its form mended then), and for setCategoryStreams, filterStreamsByCategory,
// blockedHosts, isXtreamConfigured (catalogue). When it comes back, HttpHeader becomes kotlin.Pair
// (refreshTime.value -> getSecond()) and KotlinUnit.UNIT kotlin.Unit.INSTANCE.
            case 2: {
                ContentType type = (ContentType) fourth;
                List fresh = (List) third;
                ResultKt.throwOnFailure(result);
                MainActivity main = (MainActivity) first;
                String key = (String) second;
                final Function1 onResult = (Function1) fifth;
                HttpHeader refreshTime = (HttpHeader) sixth;

                main.setCategoriesLoading(false);
                // Results for a source that is no longer current are dropped, apart from clearing
                // the loading flag above.
                if (key.equals(main.getSourceKey())) {
                    // An empty fetch keeps the streams already shown rather than wiping them.
                    if (!fresh.isEmpty()) {
                        main.setCategoryStreams(type, fresh);
                    }
                    onResult.invoke(main.filterStreamsByCategory(type, fresh));
                    // A background refresh runs only when the age exceeds the TTL, the source is
                    // configured, and this type was not already added to the set; add returning
                    // false keeps it to one launch per type.
                    if (refreshTime != null && ((Number) refreshTime.value).longValue() > main.cacheTtlMs && main.isXtreamConfigured() && main.blockedHosts.add(type)) {
                        String host = main.getSourceKey();
                        Checks.launch(LifecycleScopes.scopeOf(main), Dispatchers.IO, new MainActivityJob(main, type, host, null, (byte) 4), 2);
                    }
                }

                return KotlinUnit.UNIT;
            }
