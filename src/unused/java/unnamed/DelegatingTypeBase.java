/*
 * A bounded type that stores a lower and an upper bound and forwards its arguments, constructor,
 * member scope, declaration scope and nullability to whatever getDelegate returns. Subclasses
 * choose the delegate and supply the raw rendering.
 */
package unnamed;

import java.util.List;

public abstract class DelegatingTypeBase extends TypeBase implements BoundedType {
    public final BoundType lowerBound;
    public final BoundType upperBound;

    public abstract BoundType getDelegate();

    public abstract String renderRaw(TypeRenderer renderer, TypeRenderer otherRenderer);

    public DelegatingTypeBase(BoundType lowerBound, BoundType upperBound) {
        super();
        // getClass throws NullPointerException for a null bound before either field is set.
        lowerBound.getClass();
        upperBound.getClass();
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    @Override
    public final List getArguments() {
        return getDelegate().getArguments();
    }

    @Override
    public final TypeConstructorInfo getConstructor() {
        return getDelegate().getConstructor();
    }

    @Override
    public final MemberScopeInfo getMemberScope() {
        return getDelegate().getMemberScope();
    }

    @Override
    public DeclarationScope getDeclarationScope() {
        return getDelegate().getDeclarationScope();
    }

    @Override
    public final boolean isMarkedNullable() {
        return getDelegate().isMarkedNullable();
    }

    @Override
    public String toString() {
        // The string form comes from the default renderer, not from the delegate.
        return TypeRenderer.DEFAULT.renderType(this);
    }
}
