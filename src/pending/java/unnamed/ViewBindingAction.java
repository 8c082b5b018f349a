package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ViewBindingAction extends SuspendLambda implements Function2 {
    public final byte switchingId;
    public final View view;
    public final int intValue;

    @Override
    public final Object invokeSuspend(Object p) {

        byte switchingId = this.switchingId; int intValue = this.intValue; View view = this.view;

        switch(switchingId){
            case 0:
                ResultKt.throwOnFailure(p);
                // With intValue 2024 the text reads "© 2024 Example Media".
                StringBuilder sb = new StringBuilder("©");
                sb.append(" ");
                sb.append(intValue);
                sb.append(" Example Media");

                ((TextView)view).setText(sb.toString());
                return KotlinUnit.UNIT;
            default:
                ResultKt.throwOnFailure(p);
                ProgressBar progressBar = (ProgressBar) view;
                // Leaving indeterminate mode first is needed, otherwise setProgress has no visible
                // effect.
                progressBar.setIndeterminate(false);
                progressBar.setProgress(intValue);
                return KotlinUnit.UNIT;
        }
    }

    public ViewBindingAction(View view, int i, Continuation continuation, byte switchingId) {
        super(continuation);
        this.switchingId = switchingId;
        this.view = view;
        this.intValue = i;
    }

    @Override
    public final Continuation rebind(Continuation completion, Object obj) {
        byte switchingId = this.switchingId; int intValue = this.intValue; View view = this.view;

        switch(switchingId){
            case 0:
                // The cast ties the view type to switchingId; a mismatched view fails here with
                // ClassCastException rather than later.
                return new ViewBindingAction((TextView) view, intValue, completion, (byte) 0);
            default:
                return new ViewBindingAction((ProgressBar) view, intValue, completion, (byte) 1);
        }
    }

    @Override
    public final Object createAndInvoke(Object p1, Object p2) {
        byte switchingId = this.switchingId;

        Continuation continuation = (Continuation) p2;

        switch(switchingId){
            case 0:
                // Builds a fresh instance bound to the caller's continuation and runs it at once;
                // the body never suspends, so Unit is returned directly.
                ViewBindingAction bindingAction0 = (ViewBindingAction) rebind(continuation, (CoroutineScope) p1);
                KotlinUnit unit = KotlinUnit.UNIT;
                bindingAction0.invokeSuspend(unit);
                return unit;
            default:
                ViewBindingAction bindingAction1 = (ViewBindingAction) rebind(continuation, (CoroutineScope) p1);
                KotlinUnit unit1  = KotlinUnit.UNIT;
                bindingAction1.invokeSuspend(unit1);
                return unit1;
        }
    }
}
