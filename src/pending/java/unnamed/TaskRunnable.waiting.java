// App branches of unnamed.TaskRunnable (src/main/java/unnamed/TaskRunnable.java) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells link).

// ---- 24: goes back in run(), the switch on id, last. Waits for MainActivity.frameRateCheck (player: it waits in src/pending/java/com/example/ibofast/MainActivity.player.txt for PeriodicUpdateTask); pendingFrameRate, frameRateHandler, frameRateMode and switchFrameRate are in.
                case 24:
                    applyFrameRate();
                    return;

// ---- 24m: goes back in the class body, before run(). Waits for as case 24.
    private final void applyFrameRate() {
        MainActivity mainActivity = (MainActivity) this.target;
        Format format = (Format) this.argument;
        mainActivity.pendingFrameRate = 0.0F;
        Handler handler = mainActivity.frameRateHandler;
        FrameRateCheck frameRateCheck = mainActivity.frameRateCheck;
        handler.removeCallbacks(frameRateCheck);
        float frameRate = format.frameRate;
        if (frameRate > 0.0F) {
            mainActivity.switchFrameRate(frameRate);
            return;
        }
        // Frame rate not known yet: check again later
        mainActivity.frameRateMode = -1;
        handler.postDelayed(frameRateCheck, 3000L);
    }
