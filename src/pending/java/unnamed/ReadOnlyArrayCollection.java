/*
 * Read-only Collection view over an array: size, emptiness and membership read the array directly,
 * iteration goes through y over the same array, and every mutator throws
 * UnsupportedOperationException. The shared flag decides whether toArray may return the backing
 * array itself or must copy it.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class ReadOnlyArrayCollection implements Collection, t10 {
	
	public final Object[] array;
	public final boolean shared;
	
	public ReadOnlyArrayCollection(Object[] array_, boolean shared_) {
		super();
		array = array_;
		shared = shared_;
	}

	@Override
	public final int size() {
		return array.length;
	}

	@Override
	public final boolean isEmpty() {
		return array.length == 0;
	}

	@Override
	public final boolean contains(Object element) {
		// Null is matched by identity and other values by calling equals on the argument, so the
		// argument's equals decides; the scan stops at the first match.
		int index = -1;
		if (element == null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] == null) {
					index = i;
					break;
				}
			}
		} else {
			for (int i = 0; i < array.length; i++) {
				if (element.equals(array[i])) {
					index = i;
					break;
				}
			}
		}
		return index >= 0;
	}

	@Override
	public final boolean containsAll(Collection elements) {
		Iterable iterable = (Iterable) elements;
		// An empty argument is contained in any array, including an empty one.
		if (((Collection) iterable).isEmpty()) {
			return true;
		}
		for (Object element : iterable) {
			if (!contains(element)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final Iterator iterator() {
		return new y(array);
	}

	@Override
	public final Object[] toArray() {
		Object[] obj = array;
		// The backing array is handed out directly only when it may be shared and is exactly Object[]
		if (!(shared && obj.getClass().equals(Object[].class))) {
			// Copies into a plain Object[] whenever sharing is off or the backing array has
			// another runtime type; for example, a String[] backing array is copied even when
			// shared.
			obj = Arrays.copyOf(obj, obj.length, Object[].class);
			obj.getClass();
		}
		return obj;
	}

	@Override
	public final Object[] toArray(Object[] arr) {
		// Throws NullPointerException for a null argument before delegating.
		arr.getClass();
		return no0.J(this, arr);
	}
	
	@Override
	public boolean add(Object value) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
	
	@Override
	public boolean addAll(Collection c) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
	
	@Override
	public void clear() {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
	
	@Override
	public boolean remove(Object obj) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
	
	@Override
	public boolean removeAll(Collection c) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
	
	@Override
	public boolean retainAll(Collection c) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
}
