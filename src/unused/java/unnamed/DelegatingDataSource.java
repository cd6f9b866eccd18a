/*
 * Forwards every call to another DataSource. Before passing a load on, it wraps the locator in a
 * DataRequest, with null and 0 as the request's other two arguments.
 */
package unnamed;

public final class DelegatingDataSource implements DataSource {
    public final DataSource delegate;

    public DelegatingDataSource(DataSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object load(TransformFunction locator, ResultCallback continuation) {
        DataRequest request = new DataRequest(locator, null, 0);
        return delegate.load(request, continuation);
    }

    @Override
    public final DataResult getData() {
        return delegate.getData();
    }
}
