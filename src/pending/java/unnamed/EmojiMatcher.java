/*
 * Walks a trie of code points to find emoji sequences as code points arrive one at a time. A state
 * of 1 means idle at the root and 2 means inside a sequence, where feed moves current to a child
 * and counts the steps in matchCount. When a code point has no child, a match is reported if the
 * node reached has data; that node is kept in lastMatch and the walk goes back to the root.
 */
package unnamed;

public final class EmojiMatcher {
    public final TrieNode root;
    public TrieNode current;
    public byte state = 1;
    public int matchCount;
    public TrieNode lastMatch;
    public int previousCodePoint;

    public EmojiMatcher(TrieNode trieNode) {
        this.root = trieNode;
        this.current = trieNode;
    }

    // returns 1 when nothing matches, 2 while a sequence continues, 3 when a sequence ended with a match
    public final int feed(int codePoint) {
        TrieNode next = (TrieNode) this.current.children.get(codePoint);
        int r = 1;
        if (this.state == 2) {
            if (next == null) {
                // 65038 / 65039 are the text and emoji variation selectors
                if (codePoint == 65038) {
                    // The text-style selector drops the pending sequence without a match.
                    reset();
                } else if (codePoint == 65039) {
                    // The emoji-style selector is absorbed, and the walk stays on the same node.
                    r = 2;
                } else {
                    TrieNode node = this.current;
                    Object obj = node.data;
                    if (obj != null) {
                        // A one-code-point sequence counts only if hasVariationSelector holds,
                        // e.g. when it was followed by 65039; a longer one counts whenever its
                        // node has data.
                        if (this.matchCount == 1) {
                            if (hasVariationSelector()) {
                                this.lastMatch = this.current;
                                reset();
                                r = 3;
                            } else {
                                reset();
                            }
                        } else {
                            this.lastMatch = node;
                            reset();
                            r = 3;
                        }
                    } else {
                        reset();
                    }
                }
            } else {
                this.current = next;
                this.matchCount++;
                r = 2;
            }
        } else if (next == null) {
            reset();
        } else {
            this.state = 2;
            this.current = next;
            this.matchCount = 1;
            r = 2;
        }
        // Set after the branches, so hasVariationSelector still sees the code point fed before
        // this one.
        this.previousCodePoint = codePoint;
        return r;
    }

    public final void reset() {
        this.state = 1;
        this.current = this.root;
        this.matchCount = 0;
    }

    /**
     * True when the node's data has a nonzero byte at the looked-up field, or when the code point
     * fed just before the current one was 65039.
     */
    public final boolean hasVariationSelector() {
        EmojiData emojiData = this.current.data.get();
        int keyIndex = emojiData.lookup(6);
        if (keyIndex != 0 && emojiData.bytes.get(keyIndex + emojiData.offset) != 0) {
            return true;
        }
        return this.previousCodePoint == 65039;
    }
}
