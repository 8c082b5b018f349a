// A kind of unnamed.StreamLoader (src/main/java/unnamed/StreamLoader.java, written by live) that waits for
// another area's member; it goes back, as it is here, where its note says once that member is in.

// ---- 3 (ProfileDialogClickListener's restore by code: kind, hashed code, code): in invokeSuspend(),
// case 0, the call becomes the line below. Waits for StreamLoader.kt's fetchEncryptedRecord
// (StreamLoader.waiting.kt: MainActivity.onRecordFetched and ChannelCallback, backup); the class comment
// then also names kind 3 (a backup record, which reaches MainActivity.onRecordFetched).
                Object done = kind == 3
                        ? StreamLoaderKt.fetchEncryptedRecord(second, third, first, (ChannelCallback) item, activity, this)
                        : StreamLoaderKt.loadEpgForStream(activity, (StreamItem) item, first, second, third, this);
