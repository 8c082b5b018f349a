package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ViewBindingAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte switchingId;
    public final View view;
    public final int intValue;

    @Override
    public final Object invokeSuspend(Object p) {

        byte switchingId = this.switchingId; int intValue = this.intValue; View view = this.view;

        switch(switchingId){
            case 0:
                // Rethrows if the value it was resumed with carries a failure; the body uses no
                // other input.
                ResultKt.throwOnFailure(p);
                StringBuilder sb = new StringBuilder("©");
                sb.append(" ");
                sb.append(intValue);
                // An intValue of 7 gives the text "© 7 Example Media".
                sb.append(" Example Media");

                ((TextView)view).setText(sb.toString());
                return kotlin.Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(p);
                ProgressBar progressBar = (ProgressBar) view;
                // Indeterminate mode is cleared first so that the progress value is shown.
                progressBar.setIndeterminate(false);
                progressBar.setProgress(intValue);
                return kotlin.Unit.INSTANCE;
        }
    }

    public ViewBindingAction(View view, int i, Continuation continuation, byte switchingId) {
        // Arity 2 matches the scope and continuation pair that invoke receives.
        super(2, continuation);
        this.switchingId = switchingId;
        this.view = view;
        this.intValue = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        byte switchingId = this.switchingId; int intValue = this.intValue; View view = this.view;

        switch(switchingId){
            case 0:
                // Each case casts the view to the type its body needs, so a view of the wrong type
                // fails here with ClassCastException.
                return new ViewBindingAction((TextView) view, intValue, completion, (byte) 0);
            default:
                return new ViewBindingAction((ProgressBar) view, intValue, completion, (byte) 1);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        byte switchingId = this.switchingId;

        Continuation continuation = (Continuation) p2;

        switch(switchingId){
            case 0:
                // The copy's body is called directly and returns Unit without suspending, so
                // invoke also returns Unit.
                ViewBindingAction bindingAction0 = (ViewBindingAction) create((CoroutineScope) p1, continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                bindingAction0.invokeSuspend(unit);
                return unit;
            default:
                ViewBindingAction bindingAction1 = (ViewBindingAction) create((CoroutineScope) p1, continuation);
                kotlin.Unit unit1  = kotlin.Unit.INSTANCE;
                bindingAction1.invokeSuspend(unit1);
                return unit1;
        }
    }
}
