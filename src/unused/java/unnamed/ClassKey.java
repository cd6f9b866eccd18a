/*
 * Immutable key pairing a qualifier class with a type class, compared by value so it can sit in
 * hash-based maps. forType builds an unqualified key by using MarkerType as the qualifier, and
 * toString prints that case as the bare type name.
 */
package unnamed;

public final class ClassKey {
    public final Class qualifier;
    public final Class type;


    public static ClassKey forType(Class type) {
        return new ClassKey(MarkerType.class, type);
    }

    @Override
    public final boolean equals(Object other) {
        boolean equals = true;
        if (this != other) {
            Class otherClass = null;
            if (other != null) {
                otherClass = other.getClass();
            }

            // Compares exact runtime classes, so any object that is not a ClassKey, including
            // null, is unequal.
            if (ClassKey.class == otherClass) {
                ClassKey otherKey = (ClassKey) other;
                Class otherType = otherKey.type;
                if (this.type.equals(otherType)) {
                    Class otherQualifier = otherKey.qualifier;
                    if (this.qualifier.equals(otherQualifier)) {
                        return equals;
                    }
                }
            }

            equals = false;
        }

        return equals;
    }

    @Override
    public final int hashCode() {
        // Combines both fields that equals compares, so equal keys always get equal hashes.
        return this.qualifier.hashCode() + this.type.hashCode() * 31;
    }

    @Override
    public final String toString() {
        String typeName = this.type.getName();
        Class qual = this.qualifier;
        Class marker = MarkerType.class;
        String result;
        // Example: qualifier java.lang.Deprecated with type java.lang.String prints
        // "@java.lang.Deprecated java.lang.String"; a MarkerType qualifier prints only
        // "java.lang.String".
        if (qual == marker) {
            result = typeName;
        } else {
            StringBuilder builder = new StringBuilder();
            String qualName = this.qualifier.getName();
            builder.append('@');
            builder.append(qualName);
            builder.append(' ');
            builder.append(typeName);
            result = builder.toString();
        }

        return result;
    }

    public ClassKey(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }
}
