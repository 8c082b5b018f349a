// The library branch of unnamed.SaveCodeTask (src/main/java/unnamed/SaveCodeTask.java), kind 0: androidx.lifecycle
// LifecycleCoroutineScopeImpl.register's coroutine body (R8 names androidx.lifecycle.a, its fields a
// and c), never reached by the app's code: its constructor, and its cases of create, invoke and
// invokeSuspend.
import androidx.lifecycle.LifecycleCoroutineScopeImpl;

    /**
     * Kind 0 only. The receiver is filled in later by create with the coroutine scope.
     */
    public SaveCodeTask(LifecycleCoroutineScopeImpl lifecycleCoroutineScopeImpl, Continuation continuation) {
        // The scope impl is kept in argument, and kind 0 selects this branch in create, invoke and
        // invokeSuspend.
        super(continuation);
        this.kind = 0;
        this.argument = lifecycleCoroutineScopeImpl;
    }


            case 0: {
                // create builds a fresh task for each start and stores the scope object as
                // receiver, where invokeSuspend reads it back.
                SaveCodeTask saveCodeTask = new SaveCodeTask((LifecycleCoroutineScopeImpl) this.argument, continuation);
                saveCodeTask.receiver = obj;
                return saveCodeTask;
            }

            case 0:
                /**
                 * invoke takes the scope as obj and the continuation as obj2, swaps them for
                 * create, and runs the body at once with Unit.
                 */
                return ((SaveCodeTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);

            case 0: {
                // A failed resume result is rethrown before any lifecycle work.
                ResultKt.throwOnFailure(obj);
                CoroutineScope scope = (CoroutineScope) this.receiver;
                LifecycleCoroutineScopeImpl impl = (LifecycleCoroutineScopeImpl) this.argument;
                // The lifecycle object and its state field c both come from the impl's field a.
                androidx.lifecycle.a lifecycle = impl.a;
                // Below INITIALIZED the scope is cancelled, with no cause, instead of being passed
                // to lifecycle.a.
                if (lifecycle.c.compareTo(LifecycleState.INITIALIZED) >= 0) {
                    lifecycle.a(impl);
                } else {
                    BuildersKt.cancel(scope.getCoroutineContext(), null);
                }
                return Unit.INSTANCE;
            }
