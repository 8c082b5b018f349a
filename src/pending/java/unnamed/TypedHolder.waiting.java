// An app branch of unnamed.TypedHolder (src/main/java/unnamed/TypedHolder.java) that waits for
// another area's member; it goes back, as it is here, in the class body, after the constructor.
// Waits for PlaybackController.engine (link): the device-link controller's local server, which
// this stops. No caller of it is in the repository.
    public void stopPlayback() {
        ((PlaybackController) value).engine.stop();
    }