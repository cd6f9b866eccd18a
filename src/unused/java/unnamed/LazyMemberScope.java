/*
 * Supplies the members of a lazily loaded class. Functions, properties and type aliases from the
 * class proto go to the base scope, and nested classifiers, enum entries and inherited members are
 * added here. One LazyValue yields the collection returned by getConstructors. The other yields
 * the supertypes whose member scopes supply inherited functions and properties, which are merged
 * with the class's own members through the override resolver from the scope components. The name
 * queries union the names from each supertype's scope. Lookups that take a location reject 0 by
 * throwing a NullPointerException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LazyMemberScope extends MemberScopeBase {
    public final LazyClassSymbol containingClass;
    public final TypeRefiner typeParameters;
    public final LazyValue lazyAllDescriptors;
    public final LazyValue lazyScopeProviders;

    public LazyMemberScope(LazyClassSymbol ownerClass, TypeRefiner typeRefiner) {
        // Each proto list passed to super must be non-null; nonNull throws a NullPointerException
        // through getClass when one is null.
        super(contextOf(ownerClass, typeRefiner), nonNull(ownerClass.classProto.functions), nonNull(ownerClass.classProto.properties), nonNull(ownerClass.classProto.typeAliases), valueParams(ownerClass));
        this.containingClass = ownerClass;
        ScopeComponents components = (ScopeComponents) ownerClass.context.components;
        this.typeParameters = typeRefiner;
        StorageHandle storage = components.storage;
        // Index 0 backs lazyAllDescriptors and index 1 backs lazyScopeProviders, and both use the
        // storage from the owner's components.
        ScopeValueLambda allDescriptorsLambda = new ScopeValueLambda(this, 0);
        storage.getClass();
        this.lazyAllDescriptors = new LazyValue(storage, allDescriptorsLambda);
        StorageHandle storage2 = components.storage;
        ScopeValueLambda scopeProvidersLambda = new ScopeValueLambda(this, 1);
        storage2.getClass();
        this.lazyScopeProviders = new LazyValue(storage2, scopeProvidersLambda);
    }

    private static ResolutionContext contextOf(LazyClassSymbol ownerClass, TypeRefiner typeRefiner) {
        // This only checks the refiner for null; the context it returns always comes from the
        // owner class.
        typeRefiner.getClass();
        return ownerClass.context;
    }

    private static <T> T nonNull(T value) {
        value.getClass();
        return value;
    }

    // Resolves the nested class names through the owner's name table
    private static NameListLambda valueParams(LazyClassSymbol ownerClass) {
        Iterable nestedNames = ownerClass.classProto.nestedClassNames;
        nestedNames.getClass();
        NameTable nameTable = (NameTable) ownerClass.context.nameTable;
        // The list is presized through sizeOrDefault, with 10 passed as the default.
        ArrayList names = new ArrayList<>(CollectionSizes.sizeOrDefault(nestedNames, 10));
        for (Number number : (Iterable<Number>) nestedNames) {
            // Each entry is an int index into the owner's name table and is resolved to a name in
            // proto order.
            names.add(CommonUtils.getName(nameTable, number.intValue()));
        }
        return new NameListLambda(names, 0);
    }

    @Override
    public final ClassifierSymbol findClassifier(SymbolName name, int location) {
        name.getClass();
        if (location == 0) {
            throw null;
        }
        checkAccess(name, location);
        // Enum entries take priority: a non-null entry from the enum factory is returned first. If
        // there is no such entry, or the class has no enum table, the base scope decides.
        EnumEntryTable enumEntries = this.containingClass.enumEntries;
        if (enumEntries != null) {
            ClassSymbol entry = (ClassSymbol) ((CachedFunction) enumEntries.factory).invoke(name);
            if (entry != null) {
                return entry;
            }
        }
        return super.findClassifier(name, location);
    }

    @Override
    public final Collection getConstructors(KindFilter kindFilter, NameFilter nameFilter) {
        kindFilter.getClass();
        // Neither filter narrows the result: kindFilter is only null-checked, nameFilter is not
        // read, and the whole lazily computed collection is returned.
        return (Collection) this.lazyAllDescriptors.invoke();
    }

    @Override
    public final Collection getFunctions(SymbolName name, int location) {
        name.getClass();
        if (location == 0) {
            throw null;
        }
        checkAccess(name, location);
        return super.getFunctions(name, location);
    }

    @Override
    public final Collection getProperties(SymbolName name, int location) {
        name.getClass();
        if (location == 0) {
            throw null;
        }
        checkAccess(name, location);
        return super.getProperties(name, location);
    }

    @Override
    public final void addNestedClassifiers(ArrayList result, NameFilter nameFilter) {
        Collection collection;
        // Adds one symbol for each enum entry name for which the factory returns non-null, in the
        // map's insertion order; a class without an enum table adds nothing.
        EnumEntryTable enumEntries = this.containingClass.enumEntries;
        if (enumEntries != null) {
            Iterable keySet = ((LinkedHashMap) enumEntries.entries).keySet();
            ArrayList arrayList = new ArrayList();
            collection = arrayList;
            for (SymbolName entryName : (Iterable<SymbolName>) keySet) {
                entryName.getClass();
                ClassSymbol entry = (ClassSymbol) ((CachedFunction) enumEntries.factory).invoke(entryName);
                if (entry != null) {
                    arrayList.add(entry);
                }
            }
        } else {
            collection = null;
        }
        if (collection == null) {
            collection = EmptyItems.instance;
        }
        result.addAll(collection);
    }

    @Override
    public final void addFunctions(SymbolName name, ArrayList result) {
        name.getClass();
        ArrayList arrayList = new ArrayList();
        // Collects the functions called name from the member scope of each supertype, querying
        // each with location 12.
        Iterator it = ((Collection) this.lazyScopeProviders.invoke()).iterator();
        while (it.hasNext()) {
            arrayList.addAll(((TypeRef) it.next()).getMemberScope().getFunctions(name, 12));
        }
        ResolutionContext scopeContext = this.context;
        // Extra functions for this class from the components go straight into result, so the
        // resolver sees them as declared.
        result.addAll(((ScopeComponents) scopeContext.components).extraParts.functionsFor(name, this.containingClass));
        // A snapshot of result is passed as the declared members and the live result goes to the
        // OverrideSink, so the declared list stays fixed while resolution runs.
        ArrayList arrayList2 = new ArrayList(result);
        OverrideSink overrideSink = new OverrideSink(result, 0);
        ((OverrideSupport) ((ScopeComponents) scopeContext.components).overrideSupport).resolver.resolveFakeOverrides(name, arrayList, arrayList2, this.containingClass, overrideSink);
    }

    @Override
    public final void addProperties(SymbolName name, ArrayList result) {
        name.getClass();
        ArrayList arrayList = new ArrayList();
        Iterator it = ((Collection) this.lazyScopeProviders.invoke()).iterator();
        while (it.hasNext()) {
            arrayList.addAll(((TypeRef) it.next()).getMemberScope().getProperties(name, 12));
        }
        // Unlike addFunctions, no extra component members are added before the snapshot is taken.
        ArrayList arrayList2 = new ArrayList(result);
        OverrideSink overrideSink = new OverrideSink(result, 0);
        ((OverrideSupport) ((ScopeComponents) this.context.components).overrideSupport).resolver.resolveFakeOverrides(name, arrayList, arrayList2, this.containingClass, overrideSink);
    }

    @Override
    public final ClassifierRef getClassifierRef(SymbolName name) {
        name.getClass();
        // The lookup uses only the class's own classifier index and does not search supertypes.
        return this.containingClass.classifierIndex.lookup(name);
    }

    @Override
    public final Set getClassifierNames() {
        Iterable supertypes = this.containingClass.supertypeSource.supertypes();
        // A LinkedHashSet drops names that several supertypes share and keeps them in the order
        // first seen.
        LinkedHashSet set = new LinkedHashSet<>();
        Iterator it = supertypes.iterator();
        while (it.hasNext()) {
            Set names = ((TypeRef) it.next()).getMemberScope().classifierNames();
            // If any supertype returns null, the whole answer is null rather than a partial set.
            if (names == null) {
                return null;
            }
            CollectionAdds.addAll(set, names);
        }
        return set;
    }

    @Override
    public final Set getFunctionNames() {
        LazyClassSymbol ownerClass = this.containingClass;
        Iterable supertypes = ownerClass.supertypeSource.supertypes();
        LinkedHashSet set = new LinkedHashSet<>();
        Iterator it = supertypes.iterator();
        while (it.hasNext()) {
            CollectionAdds.addAll(set, ((TypeRef) it.next()).getMemberScope().functionNames());
        }
        // Extra function names for this class are added to the inherited ones, matching the extra
        // functions that addFunctions puts in result.
        set.addAll(((ScopeComponents) this.context.components).extraParts.functionNamesFor(ownerClass));
        return set;
    }

    @Override
    public final Set getVariableNames() {
        Iterable supertypes = this.containingClass.supertypeSource.supertypes();
        LinkedHashSet set = new LinkedHashSet<>();
        Iterator it = supertypes.iterator();
        while (it.hasNext()) {
            CollectionAdds.addAll(set, ((TypeRef) it.next()).getMemberScope().variableNames());
        }
        return set;
    }

    @Override
    public final boolean canDeclare(FunctionSymbol descriptor) {
        return ((ScopeComponents) this.context.components).declarationChecker.isAllowed(this.containingClass, descriptor);
    }

    /**
     * Requires a non-null name, a non-zero location, and a non-null lookup tracker and containing
     * class; those checks are all this method does.
     */
    public final void checkAccess(SymbolName name, int location) {
        name.getClass();
        if (location == 0) {
            throw null;
        }
        ((ScopeComponents) this.context.components).lookupTracker.getClass();
        if (location == 0) {
            throw null;
        }
        this.containingClass.getClass();
    }
}
