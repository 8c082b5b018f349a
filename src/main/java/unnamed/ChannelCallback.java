package unnamed;

/**
 * What a backup lookup (StreamLoader.kt's fetchEncryptedRecord) runs when no record comes back:
 * MainActivity.onRecordFetched hands it to the found-backup step (MainActivityContinuation 4), which
 * runs it in place of the restore offer. Null when nothing is to run (the restore by code).
 */
public interface ChannelCallback extends Action {
}
