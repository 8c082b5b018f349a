/*
 * Job node that links a cancellable child to its parent job. When the parent cancels, the child is
 * told which job did so; when the child cancels, the job decides and its answer is returned.
 */
package unnamed;

public final class CancellationHandler extends JobHandlerNode implements ChildLink {
    public final CancellableChild continuation;

    public CancellationHandler(CancellableChild continuation) {
        this.continuation = continuation;
    }

    @Override
    public final boolean childCancelled(Throwable th) {
        return getJob().onChildCancelled(th);
    }

    @Override
    public final Object invoke(Object obj) {
        onCancellation((Throwable) obj);
        return KotlinUnit.UNIT;
    }

    @Override
    public final void onCancellation(Throwable th) {
        this.continuation.onParentCancelled(getJob());
    }
}
