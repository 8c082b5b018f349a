/*
 * String list whose entries may be Strings, ByteSequences or raw byte arrays. get decodes byte
 * entries as UTF-8 and, when the bytes are valid, replaces them in place with the String. remove
 * and set decode the entry they take out. Mutation goes through ensureIsMutable, and copy shares
 * an immutable list but wraps a mutable one.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyStringList extends AbstractProtoList implements RandomAccess, StringElementList {
    /**
     * add and set insert only Strings; byte entries arrive through addAll from another
     * StringElementList.
     */
    public final List list;

    static {
        new LazyStringList();
    }

    public LazyStringList(int i) {
        super(true);
        this.list = new ArrayList(i);
    }

    @Override
    public final List asByteArrayList() {
        // Read-only view of the raw entries, undecoded, so it can mix Strings and byte forms.
        return Collections.unmodifiableList(this.list);
    }

    @Override
    public final void add(int i, Object obj) {
        String str = (String) obj;
        ensureIsMutable();
        this.list.add(i, str);
        this.modCount++;
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        ensureIsMutable();
        // Raw entries of another StringElementList are copied without decoding, so its bytes stay
        // bytes until get.
        Collection elements = collection instanceof StringElementList ? ((StringElementList) collection).asByteArrayList() : collection;
        boolean addAll = this.list.addAll(i, elements);
        this.modCount++;
        return addAll;
    }

    @Override
    public final Object getAt(int i) {
        return this.list.get(i);
    }

    @Override
    public final StringElementList copy() {
        // A mutable list is wrapped in UnmodifiableStringList; an immutable one is returned as is,
        // since it cannot change.
        if (this.isMutable) {
            return new UnmodifiableStringList(this);
        }
        return this;
    }

    @Override
    public final void clear() {
        ensureIsMutable();
        this.list.clear();
        this.modCount++;
    }

    @Override
    public final ProtoListBase getSubListCopy(int i) {
        List list = this.list;
        // i is the new capacity and must be at least the size: size 3 with i 10 gives a mutable
        // copy of 3 entries with room for 10, while i 2 goes to ErrorHelper.raise.
        if (i >= list.size()) {
            ArrayList arrayList = new ArrayList(i);
            arrayList.addAll(list);
            return new LazyStringList(arrayList);
        }
        ErrorHelper.raise();
        return null;
    }

    @Override
    public final String get(int i) {
        List list = this.list;
        Object obj = list.get(i);
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteSequence) {
            ByteSequence byteSequence = (ByteSequence) obj;
            Charset charset = ProtoInternal.UTF_8;
            // An empty ByteSequence short-circuits to "" without building a String.
            String str = byteSequence.size() == 0 ? "" : new String(byteSequence.bytes, 0, byteSequence.size(), charset);
            Utf8Validation.PROCESSOR.getClass();
            // Caches the decoded string only when the bytes are valid UTF-8
            if (Utf8Processor.isValid(byteSequence.size(), byteSequence.bytes)) {
                // Invalid bytes stay in the list, so every later get decodes them again, with
                // replacement characters for the bad sequences.
                list.set(i, str);
            }
            return str;
        }
        byte[] bytes = (byte[]) obj;
        String str = new String(bytes, ProtoInternal.UTF_8);
        Utf8Processor processor = Utf8Validation.PROCESSOR;
        processor.getClass();
        // Example: the bytes of "hi" are valid, so the entry becomes "hi" and later gets take the
        // String branch.
        if (Utf8Processor.isValid(bytes.length, bytes)) {
            list.set(i, str);
        }
        return str;
    }

    @Override
    public final Object remove(int i) {
        ensureIsMutable();
        // The removed entry is decoded with no validity check and nothing is cached, since it has
        // left the list.
        Object removed = this.list.remove(i);
        this.modCount++;
        if (removed instanceof String) {
            return (String) removed;
        }
        if (removed instanceof ByteSequence) {
            ByteSequence byteSequence = (ByteSequence) removed;
            Charset charset = ProtoInternal.UTF_8;
            if (byteSequence.size() == 0) {
                return "";
            }
            return new String(byteSequence.bytes, 0, byteSequence.size(), charset);
        }
        byte[] bytes = (byte[]) removed;
        return new String(bytes, ProtoInternal.UTF_8);
    }

    @Override
    public final Object set(int i, Object obj) {
        String str = (String) obj;
        ensureIsMutable();
        // modCount is left unchanged because the size does not change; the previous entry is
        // decoded the same way remove does it.
        Object previous = this.list.set(i, str);
        if (previous instanceof String) {
            return (String) previous;
        }
        if (previous instanceof ByteSequence) {
            ByteSequence byteSequence = (ByteSequence) previous;
            Charset charset = ProtoInternal.UTF_8;
            if (byteSequence.size() == 0) {
                return "";
            }
            return new String(byteSequence.bytes, 0, byteSequence.size(), charset);
        }
        byte[] bytes = (byte[]) previous;
        return new String(bytes, ProtoInternal.UTF_8);
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    public LazyStringList(ArrayList arrayList) {
        super(true);
        this.list = arrayList;
    }

    public LazyStringList() {
        super(false);
        // Immutable empty list over the shared EMPTY_LIST; each mutator stops at ensureIsMutable.
        this.list = Collections.EMPTY_LIST;
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Appends at the end by delegating to the indexed addAll.
        return addAll(this.list.size(), collection);
    }
}
