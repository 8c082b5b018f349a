// App branches of unnamed.TaggedActionDispatcher (src/main/java/unnamed/TaggedActionDispatcher.java) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells link).

// ---- decoders: goes back in the class body, last; and MediaCodecSelector back into the implements list. Waits for PlayableFilter (live), still in src/pending.
    @Override
    public final List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        MediaCodecSelector mediaCodecSelector = (MediaCodecSelector) this.target;
        PlaybackOptions options = (PlaybackOptions) this.argument;
        mimeType.getClass();
        List<MediaCodecInfo> decoderInfos = mediaCodecSelector.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        decoderInfos.getClass();
        // HEVC decoders are reordered, software-only ones first, only when the option is set and
        // the MIME type is exactly video/hevc; other types pass through unchanged.
        if (options.filterHevc) {
            if (mimeType.equals("video/hevc")) {
                return IterableUtils.sortedWith(decoderInfos, new PlayableFilter((byte) 6));
            }
            return decoderInfos;
        }
        return decoderInfos;
    }
