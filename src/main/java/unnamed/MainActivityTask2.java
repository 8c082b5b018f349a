package unnamed;

import com.example.ibofast.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine body of the matches button (MenuClickListener2 9): fetches the day's matches from
 * the link [query] (fetchMatches in MainActivityTask2.kt) and shows them.
 */
public final class MainActivityTask2 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String query;
    public final MainActivity activity;

    public MainActivityTask2(String query, MainActivity activity, Continuation<?> completion) {
        this.query = query;
        this.activity = activity;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return MainActivityTask2Kt.fetchMatches(this.query, this.activity, continuation);
    }
}
