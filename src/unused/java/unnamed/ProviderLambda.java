/*
 * Returns a new ProviderImpl wrapping source when kind is 0, and otherwise the value of
 * source.provide().
 */
package unnamed;

public final class ProviderLambda extends LambdaBase implements Provider2 {
    public final int kind;
    public final ProviderDelegate source;

    public ProviderLambda(ProviderDelegate source, int kind) {
        super(0);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new ProviderImpl(this.source);
            default:
                return this.source.provide();
        }
    }
}
