// App branches of unnamed.LinkChoiceListener (src/main/java/unnamed/LinkChoiceListener.java) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells link).

// ---- unlink-peer: goes back in invoke(), case 2, before unlinkPlaylist: the peer is told through POST /unlink. Waits for ActionTask (account), still in src/pending (its kind 6 posts /unlink).
                String token = controller.localDeviceId + ":" + controller.passwordFor(this.info.deviceId);
                controller.executor.execute(new ActionTask(controller, this.info, token, (byte) 6));
