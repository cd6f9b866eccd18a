/*
 * Hosts many unrelated roles in one class: the kind chosen at construction decides what delegate
 * holds, and every method casts delegate to the single type its role expects. The int constructor
 * builds delegates such as object pools, a main-looper Handler, a log API client or reflectively
 * found proto info factories, while the typed constructors wrap a given client, output stream or
 * view. The other methods cover object pooling, menu callbacks, service session results, thumbnail
 * queries, locking, breadcrumb logging, crash-report steps, proto field writing, class lookup and
 * declaration rendering. registerEventReceiver must run before logAnalyticsEvent records anything,
 * and the CodedOutput constructor links the stream back to this object, which the field writers
 * then pass to the schema.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import j$.util.Objects;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares many interfaces at once, but on a given instance only the methods whose cast matches
 * the object in delegate work; any other call fails with a ClassCastException.
 */
public class MultiRoleHandler implements Lockable, MenuCallback, LoaderFactory, AssetFetcherFactory, ConnectionListener, EventReceiver, BreadcrumbSource, ListObserver, ThumbnailQuery, SuccessContinuation, ClassDataFinder {
  /**
   * Fixed at construction: the int constructor switches on it to pick a delegate, and the render
   * methods treat 21 as a request for a reference object rather than text.
   */
  public final int kind;

  /**
   * Role-specific state, public and mutable; kind 13 leaves it null, and registerEventReceiver
   * overwrites whatever it held before.
   */
  public Object delegate;

  /**
   * Used as the child factory whenever the reflective factory lookup in the kind 1 constructor
   * fails.
   */
  public static final BasicInfoFactory fallbackFactory = new BasicInfoFactory(1);

  /**
   * Volatile, so a write to this shared slot is visible to other threads without extra locking.
   */
  public static volatile MultiRoleHandler instance;
  
  public static MultiRoleHandler lastInstance;

  public static final IndexedModule workerPool = new IndexedModule(9);

  /**
   * Single-column projection for queryThumbnail, so each cursor row holds only the MediaStore data
   * column of a thumbnail.
   */
  public static final String[] dataColumns = new String[]{"_data"};

  /**
   * Also passed as the second module of the registry that the kind 4 constructor builds.
   */
  public static final IndexedModule mainPool = new IndexedModule(24);
  public static final DefaultLogSink defaultSink = new DefaultLogSink();
  /**
   * Each listed case assigns delegate and returns early, so the trailing CopyOnWriteArrayList is
   * reached only for unlisted kinds; kind 3, for example, gets an empty list.
   */
  public MultiRoleHandler(int kind) {
    this.kind = kind;
    switch (kind) {
      case 1:
        SchemaFactoryHolder defaultFactory = SchemaFactoryHolder.INSTANCE;
        InfoFactory childFactory;
        try {
          // Looks the factory up by reflection so the class need not be present; a missing class
          // or method, a failed invocation or a wrong cast all land in the catch.
          childFactory = (InfoFactory) Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
        } catch (Exception e) {
          childFactory = fallbackFactory;
        }
        // The composite holds the shared basic factory first and the child factory second.
        CompositeInfoFactory parentFactory = new CompositeInfoFactory();
        parentFactory.factories = new InfoFactory[] {BasicInfoFactory.shared, childFactory};
        Charset charset = ProtoInternal.UTF_8;
        this.delegate = parentFactory;
        return;
      case 2:
        // Ordinal 0 selects the development log host and ordinals 1 and 2 the production host; any
        // other ordinal goes to missingBranch and then throws.
        int ordinal = BuildEnvironment.current.ordinal();
        String baseUrl;
        if (ordinal != 0) {
          baseUrl = "https://log.shop.example";
          if (ordinal != 1 && ordinal != 2) {
            CrashLogger.missingBranch();
            throw null;
          }
        } else {
          baseUrl = "https://dev-log.shop.example";
        }
        // Builds an API client for the chosen host and stores the LogApi implementation it
        // creates.
        this.delegate = (LogApi) ApiClients.forBaseUrl(baseUrl).create(LogApi.class);
        return;
      case 4:
        int defaultCount = ModuleDefaults.count;
        this.delegate = new ModuleRegistry(9, new Module[] { Modules.CORE, mainPool });
        return;
      case 11:
        this.delegate = new AtomicReference<>(null);
        return;
      case 13:
        return;
      case 18:
        this.delegate = new TimedStore(TimeSource.DEFAULT);
        return;
      case 22:
        this.delegate = new HashSet();
        return;
      case 23:
        // From API 28 the async handler comes from ProcessNames.createAsync; older versions reach
        // Handler's three-argument constructor by reflection, passing true for its boolean flag.
        Looper looper = Looper.getMainLooper();
        Handler handler;
        if (Build.VERSION.SDK_INT >= 28) {
          handler = ProcessNames.createAsync(looper);
        } else {
          try {
            Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(new Class[] { Looper.class, Handler.Callback.class, boolean.class });
            handler = constructor.newInstance(new Object[] { looper, null, Boolean.valueOf(true) });
          } catch (IllegalAccessException|InstantiationException|NoSuchMethodException e) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
            handler = new Handler(looper);
          } catch (InvocationTargetException invocationTargetException) {
            Throwable cause = invocationTargetException.getCause();
            if (cause instanceof RuntimeException)
              throw (RuntimeException)cause; 
            if (cause instanceof Error)
              throw (Error)cause; 
            ErrorUtils.rethrow(cause);
            throw null;
          }
        }
        this.delegate = handler;
        return;
      case 27:
        // Backing queue shared by obtainPooledItem and recycleItem, which synchronize on this same
        // deque.
        this.delegate = new ArrayDeque();
        return;
    } 
    this.delegate = new CopyOnWriteArrayList();
  }
  
  /**
   * Stores the object unchecked; it must be of the type that the methods called for this kind cast
   * delegate to.
   */
  public MultiRoleHandler(int kind, Object wrapped) {
    this.kind = kind;
    this.delegate = wrapped;
  }

  /**
   * requireNonNull throws a NullPointerException at construction for a null client, so
   * onConnectionResult never sees a null delegate.
   */
  public MultiRoleHandler(ServiceClient client) {
    this.kind = 12;
    Objects.requireNonNull(client);
    this.delegate = client;
  }

  /**
   * Kind 10 holds a flag that threads can read and change atomically.
   */
  public MultiRoleHandler(boolean initial) {
    this.kind = 10;
    this.delegate = new AtomicBoolean(initial);
  }

  /**
   * Links both ways: the stream's wrapper points back here, and writeMessageField and
   * writeGroupField hand that wrapper to the schema, so nested messages are written through this
   * same object.
   */
  public MultiRoleHandler(CodedOutput output) {
    this.kind = 16;
    NullChecks.checkNotNull(output, "output");
    this.delegate = output;
    output.wrapper = this;
  }

  public MultiRoleHandler(TextView view) {
    this.kind = 29;
    this.delegate = new TextViewEmojiSupport(view);
  }

  public MultiRoleHandler(EditText text) {
    this.kind = 28;
    this.delegate = new CompositeHandler(text, 1);
  }
  
  /**
   * Only the poll is under the lock, so allocation happens outside it; with an empty deque poll
   * returns null and a new item is made.
   */
  public PooledItem obtainPooledItem() {
    PooledItem item;
    synchronized ((ArrayDeque) this.delegate) {
      item = (PooledItem) ((ArrayDeque) this.delegate).poll();
    }
    return item == null ? new PooledItem() : item;
  }
  
  /**
   * Caps the pool at 10 queued items; when 10 are already waiting, the item is not queued and is
   * left for garbage collection.
   */
  public void recycleItem(PooledItem item) {
    synchronized ((ArrayDeque) this.delegate) {
      if (((ArrayDeque) this.delegate).size() < 10)
        ((ArrayDeque) this.delegate).offer(item);
    }
  }

  /**
   * Forwards only for menus other than the controller's own menu; for that menu, or when no
   * callback is set, the result is false.
   */
  @Override
  public boolean onOpenSubMenu(MenuModel probe) {
    ActionMenuController presenter = (ActionMenuController) this.delegate;
    // A non-root menu is cast to SubMenuModel, and the getClass call throws a NullPointerException
    // if that submenu has no item.
    if (probe != presenter.menu) {
      ((SubMenuModel) probe).item.getClass();
      MenuCallback observer = presenter.callback;
      if (observer != null)
        return observer.onOpenSubMenu(probe);
    }
    return false;
  }

  /**
   * Closing a submenu first closes the whole tree from its root menu; the callback, if set, then
   * gets the original arguments.
   */
  @Override
  public void onCloseMenu(MenuModel details, boolean success) {
    if (details instanceof SubMenuModel) {
      SubMenuModel container = (SubMenuModel)details;
      container.parentMenu.getRootMenu().close(false);
    } 
    MenuCallback observer = ((ActionMenuController)this.delegate).callback;
    if (observer != null)
      observer.onCloseMenu(details, success); 
  }

  /**
   * Resets the client's tracker, flushes pending work under its lock only while it is active, then
   * posts a ResultTask carrying this object and the payload to the session handler.
   */
  @Override
  public void onResult(ResultPayload payload) {
    ServiceSession session = (ServiceSession) this.delegate;
    session.client.tracker.reset();
    PendingWork pending = session.pending;
    synchronized (pending) {
      if (pending.active) {
        pending.flush();
      }
    }
    session.handler.post(new ResultTask(4, this, payload));
  }

  /**
   * Status code 0 counts as success and requests the remote service with the client's scopes; any
   * other code goes to the failure listener, or is dropped when none is set.
   */
  @Override
  public void onConnectionResult(ConnectionOutcome result) {
    ServiceClient client = (ServiceClient)this.delegate;
    boolean ok = (result.statusCode == 0);
    if (ok) {
      client.requestRemoteService(null, client.getScopes());
    } else {
      FailureListener listener = client.failureListener;
      if (listener != null) {
        listener.onFailure(result);
      }
    } 
  }

  /**
   * Uses the last path segment as the video id: a uri ending in /42 queries thumbnails with
   * video_id 42, limited to thumbnail kind 1.
   */
  @Override
  public Cursor queryThumbnail(Uri uri) {
    String id = uri.getLastPathSegment();
    return ((ContentResolver)this.delegate).query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, dataColumns, "kind = 1 AND video_id = ?", new String[] { id }, null);
  }

  /**
   * Ignores delegate and builds the fetcher only from the given assets and name.
   */
  @Override
  public AssetFetcher openFileSource(AssetManager assets, String name) {
    return new AssetPathFetcher(assets, name, 0);
  }

  /**
   * Ignores the registry and passes this object as the factory argument, with delegate as the
   * AssetManager.
   */
  @Override
  public DataLoader createDataSource(LoaderRegistry registry) {
    return new AssetLoader(0, (AssetManager)this.delegate, this);
  }

  /**
   * Here delegate must be a ReentrantLock; each lock needs a matching unlock on the same thread.
   */
  @Override
  public void lock() {
    ((ReentrantLock)this.delegate).lock();
  }

  /**
   * ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold the
   * lock.
   */
  @Override
  public void unlock() {
    ((ReentrantLock)this.delegate).unlock();
  }

  /**
   * Replaces delegate with the receiver, so after this call the instance serves only breadcrumb
   * logging; the debug line is written only when the tag allows level 3 (debug).
   */
  @Override
  public void registerEventReceiver(BreadcrumbHandler eventReceiver) {
    this.delegate = eventReceiver;
    if (Log.isLoggable("FirebaseCrashlytics", 3))
      Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", (Throwable)null); 
  }

  /**
   * Before registration delegate may be null and events are dropped. Each event becomes a
   * breadcrumb "$A$:" followed by its JSON, and a serialization failure is logged and the event
   * skipped.
   */
  @Override
  public void logAnalyticsEvent(String name, Bundle params) {
    BreadcrumbHandler receiver = (BreadcrumbHandler)this.delegate;
    if (receiver != null)
      try {
        receiver.breadcrumbs.add("$A$:" + serializeEvent(name, params));
      } catch (JSONException e) {
        Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", (Throwable)null);
      }  
  }

  /**
   * Holds the controller's monitor throughout, so uncaught exceptions from several threads are
   * handled one at a time. Submits a crash task stamped with the current time to the common worker
   * and blocks on it; a timeout or any other failure is logged, not rethrown.
   */
  public void handleUncaughtException(SettingsSource settingsSource, Thread thread, Throwable throwable) {
    CrashController controller = (CrashController) this.delegate;
    synchronized (controller) {
      String message = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.getName();
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
        Log.d("FirebaseCrashlytics", message, (Throwable)null);
      }
      BuildEnvironment.checkThread();
      long currentTimeMillis = System.currentTimeMillis();
      PendingTask task = ((TaskWorker) controller.workers.common).submit(new CrashTask(controller, currentTimeMillis, throwable, thread, settingsSource));
      try {
        TaskUtils.await(task);
      } catch (TimeoutException e) {
        Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", (Throwable)null);
      } catch (Exception e) {
        Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e);
      }
    }
  }

  /**
   * Null settings log a warning; otherwise reports are prepared, sent on the common worker and
   * reportsDone is completed. Both paths return an already completed task with a null result.
   */
  @Override
  public PendingTask then(Object response) {
    AppSettings settings = (AppSettings)response;
    CompositeHandler manager = (CompositeHandler)this.delegate;
    if (settings == null) {
      Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", (Throwable)null);
      return TaskResults.completed((Object)null);
    } 
    CrashController controller = (CrashController)manager.owner;
    CrashController.prepareReports(controller);
    controller.reportCoordinator.sendReports(null, (TaskWorker)controller.workers.common);
    controller.reportsDone.complete(null);
    return TaskResults.completed((Object)null);
  }

  /**
   * Length-delimited form: a wire-type 2 tag, the message size as a varint, then the body, so
   * serializedSize must match what writeTo writes.
   */
  public void writeMessageField(int field, Object value, MessageSchema schema) {
    CodedOutput stream = (CodedOutput)this.delegate;
    BaseMessage message = (BaseMessage)value;
    stream.writeTag(field, 2);
    stream.writeUInt32NoTag(message.serializedSize(schema));
    schema.writeTo(message, stream.wrapper);
  }

  /**
   * Group form: a start tag of wire type 3, the body, then an end tag of wire type 4 with the same
   * field number and no length prefix.
   */
  public void writeGroupField(int field, Object value, MessageSchema schema) {
    CodedOutput stream = (CodedOutput)this.delegate;
    BaseMessage message = (BaseMessage)value;
    stream.writeTag(field, 3);
    schema.writeTo(message, stream.wrapper);
    stream.writeTag(field, 4);
  }

  /**
   * Writes the tag, the byte count and then the raw bytes from the literal's backing array at its
   * offset; the value must be a LiteralBytes or the cast throws.
   */
  public void writeBytesField(int field, ByteStringData value) {
    CodedOutput stream = (CodedOutput)this.delegate;
    stream.writeTag(field, 2);
    stream.writeUInt32NoTag(value.size());
    LiteralBytes bytes = (LiteralBytes)value;
    stream.write(bytes.bytes, bytes.offsetIntoBytes(), bytes.size());
  }

  /**
   * Gathers every fragment of the key's package and asks only the deserialized ones, in list
   * order; the first non-null match wins, and null means none matched.
   */
  @Override
  public ClassInfo findFirstMatch(ClassKey key) {
    FragmentProvider registry = (FragmentProvider)this.delegate;
    QualifiedName fqName = key.packageName();
    ArrayList<PackageFragment> matches = new ArrayList<>();
    registry.collectFragments(fqName, matches);
    for (PackageFragment fragment : matches) {
      if (fragment instanceof DeserializedFragment) {
        DeserializedFragment packageFragment = (DeserializedFragment)fragment;
        ClassInfo match = packageFragment.classFinder.findFirstMatch(key);
        if (match != null)
          return match; 
      } 
    } 
    return null;
  }

  @Override
  public void onItemsUpdated(List items) {

  }

  /**
   * A null params throws a NullPointerException at keySet. For example, name "click" with params
   * {id=5} gives an object with name "click" and parameters {"id":5}.
   */
  public static String serializeEvent(final String name, final Bundle params) throws JSONException {
    JSONObject paramsJson = new JSONObject();
    for (String k : params.keySet())
      paramsJson.put(k, params.get(k)); 
    JSONObject root = new JSONObject();
    root.put("name", name);
    root.put("parameters", paramsJson);
    return root.toString();
  }

  /**
   * Divides nanoseconds by one million for Date, so 1,500,000,000 ns becomes 1500 ms. Prints the
   * timestamp, the log site and the message to standard error and flushes; with no log site
   * nothing is printed and Checks.illegalState is called instead.
   */
  public static void reportLoggingError(String message, LogEntry entry) {
    StringBuilder builder = new StringBuilder();
    Date date = new Date(entry.timestampNanos / 1000000L);
    builder.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(date));
    builder.append(": logging error [");
    LogSite site = entry.logSite;
    if (site != null) {
      LogSites.appendLogSite(1, site, builder);
      StringBuilder line = builder.append("]: ").append(message);
      System.err.println(line);
      System.err.flush();
      return;
    }
    Checks.illegalState("cannot request log site information prior to postProcess()");
  }

  /**
   * For kinds other than 21 it appends a class header to the StringBuilder in data and returns
   * UnitValue; kind 21 returns null. The order is annotations, context receivers, visibility,
   * modality, modifiers, keyword, name, type parameters, primary constructor, supertypes and where
   * clause, and the part before the name is skipped when the renderer starts from the name.
   */
  public Object renderClassifier(final ClassDeclaration classifier, Object data) {
    UnitValue action = null;
    StringBuilder sb;
    switch (kind) {
      case 21:
        break;
      default:
        sb = (StringBuilder)data;
        DeclarationRenderer renderer = (DeclarationRenderer)this.delegate;
        RendererOptions options = renderer.options;
        // kind 4 is an enum entry
        boolean isEnumEntry = classifier.getKind() == 4;
        if (!renderer.startsFromName()) {
          renderer.renderAnnotations(sb, classifier, null);
          List contextReceivers = classifier.getContextReceivers();
          renderer.renderContextReceivers(sb, contextReceivers);
          // Enum entries never get a visibility modifier.
          if (!isEnumEntry) {
            VisibilityInfo visibility = classifier.getVisibility();
            renderer.renderVisibility(visibility, sb);
          } 
          // abstract interfaces and final singletons keep their implicit modality
          if ((classifier.getKind() != 2 || classifier.getModality() != 4) && (!ClassKinds.isSingleton(classifier.getKind()) || classifier.getModality() != 1)) {
            int modality = classifier.getModality();
            if (modality == 0)
              throw null; 
            renderer.renderModality(modality, DeclarationRenderer.implicitModality(classifier), sb);
          } 
          renderer.renderMemberModifiers(classifier, sb);
          // Each modifier is written only when the renderer's modifier set allows it and the
          // classifier has that property.
          renderer.renderModifier(sb, (renderer.getModifiers().contains(RendererModifier.INNER) && classifier.isInner()), "inner");
          renderer.renderModifier(sb, (renderer.getModifiers().contains(RendererModifier.DATA) && classifier.isData()), "data");
          renderer.renderModifier(sb, (renderer.getModifiers().contains(RendererModifier.INLINE) && classifier.isInline()), "inline");
          renderer.renderModifier(sb, (renderer.getModifiers().contains(RendererModifier.VALUE) && classifier.isValue()), "value");
          renderer.renderModifier(sb, (renderer.getModifiers().contains(RendererModifier.FUN) && classifier.isFun()), "fun");
          String text;
          // Companion objects get their own keyword whatever their kind; otherwise the kind
          // ordinal picks the keyword, and an unknown ordinal ends rendering with null.
          if (classifier.isCompanionObject()) {
            text = "companion object";
          } else {
            switch (ClassKinds.ordinalOf(classifier.getKind())) {
              case 0:
                text = "class";
                break;
              case 1:
                text = "interface";
                break;
              case 2:
                text = "enum class";
                break;
              case 3:
                text = "enum entry";
                break;
              case 4:
                text = "annotation class";
                break;
              case 5:
                text = "object";
                break;
              default:
                CrashLogger.missingBranch();
                return null;
            }
          }
          sb.append(renderer.renderKeyword(text));
        } 
        // With renderCompanionObjectName on, writes "of" and the owner's name; the companion's own
        // name appears only in verbose mode or when it differs from the default companion name.
        if (Descriptors.isCompanionObject(classifier)) {
          OptionValue option = options.renderCompanionObjectName;
          if ((Boolean)option.value) {
            if (renderer.startsFromName())
              sb.append("companion object"); 
            DeclarationRenderer.appendSpaceIfNeeded(sb);
            Declaration companionObjectOwner = classifier.getContainingDeclaration();
            if (companionObjectOwner != null) {
              sb.append("of ");
              DeclName name = companionObjectOwner.getName();
              sb.append(renderer.renderIdentifier(name, false));
            } 
          } 
          if (renderer.isVerbose() || !CommonUtils.areEqual(classifier.getName(), ReservedNames.DEFAULT_COMPANION)) {
            if (!renderer.startsFromName())
              DeclarationRenderer.appendSpaceIfNeeded(sb); 
            DeclName name = classifier.getName();
            sb.append(renderer.renderIdentifier(name, true));
          } 
        } else {
          if (!renderer.startsFromName())
            DeclarationRenderer.appendSpaceIfNeeded(sb); 
          renderer.renderName(classifier, sb, true);
        } 
        // Enum entries skip type parameters, the primary constructor, supertypes and the where
        // clause.
        if (!isEnumEntry) {
          List typeParameters = classifier.getDeclaredTypeParameters();
          renderer.renderTypeParameters(sb, typeParameters, false);
          renderer.renderCapturedTypeParameters(classifier, sb);
          // Singletons never show a primary constructor, even with classWithPrimaryConstructor on.
          if (!ClassKinds.isSingleton(classifier.getKind()) && (Boolean)options.classWithPrimaryConstructor.value) {
            ConstructorDeclaration primaryConstructor = classifier.getPrimaryConstructor();
            if (primaryConstructor != null) {
              sb.append(" ");
              renderer.renderAnnotations(sb, primaryConstructor, null);
              VisibilityInfo constructorVisibility = primaryConstructor.getVisibility();
              renderer.renderVisibility(constructorVisibility, sb);
              sb.append(renderer.renderKeyword("constructor"));
              List list = primaryConstructor.getValueParameters();
              renderer.renderValueParameters(sb, list, primaryConstructor.hasSynthesizedParameterNames());
            } 
          } 
          Object withoutSuperTypes = options.withoutSuperTypes.value;
          // Supertypes are left out for the Nothing type, for an empty list and for a lone Any or
          // Any? supertype, so a class that extends only Any gets no ": Any".
          if (!((Boolean)withoutSuperTypes) && !BuiltInTypes.isNothing(classifier.getDefaultType())) {
            Collection supertypeList2 = classifier.getTypeConstructor().getSupertypes();
            if (!supertypeList2.isEmpty() && (supertypeList2.size() != 1 || 
                !BuiltInTypes.isAnyOrNullableAny((TypeRef)supertypeList2.iterator().next()))) {
              DeclarationRenderer.appendSpaceIfNeeded(sb);
              sb.append(": ");
              CollectionJoins.joinTo(supertypeList2, sb, ", ", null, null, new TypeRenderLambda(renderer, 2), 60);
            } 
          } 
          renderer.renderWhereSuffix(sb, typeParameters);
        } 
        action = UnitValue.INSTANCE;
        break;
    } 
    return action;
  }

  /**
   * Kind 21 hands the constructor to renderFunction and returns the reference it builds; other
   * kinds append text to data and return UnitValue.
   */
  public Object renderConstructor(final ConstructorDeclaration constructor, final Object data) {
    StringBuilder sb;
    switch (kind) {
      case 21:
        return renderFunction((FunctionDeclaration)constructor, data);
    } 
    boolean primary = constructor.isPrimary;
    sb = (StringBuilder)data;
    DeclarationRenderer renderer = (DeclarationRenderer)this.delegate;
    renderer.renderAnnotations(sb, constructor, null);
    RendererOptions options = renderer.options;
    OptionValue renderDefaultVisibility = options.renderDefaultVisibility;
    boolean visibilityRendered;
    // sealed classes keep their constructors' default visibility hidden
    if ((Boolean)renderDefaultVisibility.value || constructor.getConstructedClass().getModality() != 2) {
      VisibilityInfo visibility = constructor.getVisibility();
      visibilityRendered = renderer.renderVisibility(visibility, sb);
    } else {
      visibilityRendered = false;
    }
    renderer.renderMemberKind(constructor, sb);
    OptionValue option2 = options.renderConstructorKeyword;
    // The keyword is written for secondary constructors and whenever a visibility was written; a
    // primary constructor with no visibility shown and the option off gets none.
    boolean renderConstructorWord = (Boolean)option2.value || !primary || visibilityRendered;
    if (renderConstructorWord) {
      sb.append(renderer.renderKeyword("constructor"));
    } 
    ClassDeclaration owner = constructor.getContainingDeclaration();
    OptionValue option3 = options.secondaryConstructorsAsPrimary;
    // Shows a secondary constructor like a primary one by writing the owner's name and the
    // constructor's type parameters after the keyword.
    if ((Boolean)option3.value) {
      if (renderConstructorWord)
        sb.append(" "); 
      renderer.renderName(owner, sb, true);
      renderer.renderTypeParameters(sb, constructor.getTypeParameters(), false);
    } 
    List list = constructor.getValueParameters();
    renderer.renderValueParameters(sb, list, constructor.hasSynthesizedParameterNames());
    OptionValue option = options.renderConstructorDelegation;
    // Only secondary constructors get a delegation clause. It lists the primary's parameters that
    // have no default and no vararg type, so primary (a, b = 1) gives " : this(a)", and nothing is
    // written if every parameter is skipped.
    if ((Boolean)option.value && !primary) {
      ConstructorSignature primaryConstructor = owner.getPrimaryConstructor();
      if (primaryConstructor != null) {
        Iterable parameters = primaryConstructor.getValueParameters();
        // only parameters without defaults must be passed on to the primary constructor
        ArrayList withoutDefaults = new ArrayList<>();
        for (Object element : parameters) {
          ValueParameter parameter = (ValueParameter)element;
          if (!parameter.declaresDefaultValue() && parameter.varargElementType == null) {
            withoutDefaults.add(element);
          }
        }
        if (!withoutDefaults.isEmpty()) {
          sb.append(" : ");
          sb.append(renderer.renderKeyword("this"));
          sb.append(CollectionJoins.joinToString(withoutDefaults, ", ", "(", ")", RenderLambdas.EMPTY, 24));
        } 
      } 
    } 
    // The where clause matches the type parameters written above for the same option.
    OptionValue asPrimary = options.secondaryConstructorsAsPrimary;
    if ((Boolean)asPrimary.value) {
      renderer.renderWhereSuffix(sb, constructor.getTypeParameters());
    } 
    return UnitValue.INSTANCE;
  }

  /**
   * Kind 21 builds a function reference on delegate as the container; other kinds render the
   * signature into data.
   */
  public Object renderFunction(final FunctionDeclaration function, Object data) {
    switch (kind) {
      case 21:
        return new FunctionRef((DeclarationContainer)this.delegate, function);
    }
    renderFunctionSignature(function, (StringBuilder)data);
    return UnitValue.INSTANCE;
  }

  /**
   * Kind 21 counts the extension and dispatch receivers (0 to 2) and picks a reference class by
   * that count and by mutability, so a var with only a dispatch receiver gives
   * MutablePropertyRef1.
   */
  public Object renderProperty(final PropertyImpl property, Object data) {
    StringBuilder sb;
    switch (kind) {
      default:
        sb = (StringBuilder)data;
        DeclarationRenderer.renderProperty((DeclarationRenderer)this.delegate, property, sb);
        return UnitValue.INSTANCE;
      case 21:
        DeclarationContainer container = (DeclarationContainer)this.delegate;
        int i = 0;
        i += (property.extensionReceiver != null) ? 1 : 0;
        i += (property.dispatchReceiver != null) ? 1 : 0;
        if (property.isVar) {
          if (i != 0) {
            if (i != 1) {
              if (i == 2)
                return new MutablePropertyRef2(container, property);
              CrashLogger.unsupported(property, "Unsupported property: ");
              return null;
            } 
            return new MutablePropertyRef1(container, property);
          } 
          return new MutablePropertyRef0(container, property);
        } 
        if (i != 0) {
          if (i != 1) {
            if (i == 2)
              return new PropertyRef2(container, property);
            CrashLogger.unsupported(property, "Unsupported property: ");
            return null;
          } 
          return new PropertyRef1(container, property);
        } 
        return new PropertyRef0(container, property);
    } 
  }

  /**
   * When the renderer starts from the name, only the name, value parameters, receiver after the
   * name, return type and where clause are written. With startFromDeclarationKeyword on, modifiers
   * are skipped but "fun", type parameters and the extension receiver still appear.
   */
  public void renderFunctionSignature(FunctionDeclaration function, StringBuilder sb) {
    DeclarationRenderer renderer = (DeclarationRenderer)this.delegate;
    RendererOptions options = renderer.options;
    if (!renderer.startsFromName()) {
      OptionValue startFromKeyword = options.startFromDeclarationKeyword;
      if (!(Boolean)startFromKeyword.value) {
        renderer.renderAnnotations(sb, function, null);
        List contextReceivers = function.getContextReceivers();
        renderer.renderContextReceivers(sb, contextReceivers);
        renderer.renderVisibility(function.getVisibility(), sb);
        renderer.renderModalityForCallable(function, sb);
        if ((Boolean)options.includeAdditionalModifiers.value)
          renderer.renderMemberModifiers(function, sb); 
        renderer.renderOverride(function, sb);
        if ((Boolean)options.includeAdditionalModifiers.value) {
          // an inherited operator or infix modifier is only repeated when modifiers are always rendered
          boolean operator = false;
          if (function.isOperator()) {
            operator = true;
            Iterator iterator = function.getOverriddenDescriptors().iterator();
            // The first overridden operator settles the flag, which then follows
            // alwaysRenderModifiers.
            while (iterator.hasNext()) {
              if (((FunctionDeclaration)iterator.next()).isOperator()) {
                operator = (Boolean)options.alwaysRenderModifiers.value;
                break;
              }
            }
          }
          boolean infix = false;
          if (function.isInfix()) {
            infix = true;
            Iterator iterator = function.getOverriddenDescriptors().iterator();
            while (iterator.hasNext()) {
              if (((FunctionDeclaration)iterator.next()).isInfix()) {
                infix = (Boolean)options.alwaysRenderModifiers.value;
                break;
              }
            }
          }
          boolean tailrec = function.isTailrec();
          renderer.renderModifier(sb, tailrec, "tailrec");
          boolean suspend = function.isSuspend();
          renderer.renderModifier(sb, suspend, "suspend");
          renderer.renderModifier(sb, function.isInline(), "inline");
          renderer.renderModifier(sb, infix, "infix");
          renderer.renderModifier(sb, operator, "operator");
        } else {
          // Without additional modifiers, suspend is the only modifier written here.
          boolean suspend = function.isSuspend();
          renderer.renderModifier(sb, suspend, "suspend");
        } 
        renderer.renderMemberKind(function, sb);
        // Verbose mode adds markers for the two hidden-function flags.
        if (renderer.isVerbose()) {
          if (function.isHiddenToOvercomeSignatureClash())
            sb.append("/*isHiddenToOvercomeSignatureClash*/ "); 
          boolean isHiddenForResolutionEverywhereBesideSupercalls = function.isHiddenForResolutionEverywhereBesideSupercalls();
          if (isHiddenForResolutionEverywhereBesideSupercalls)
            sb.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ "); 
        } 
      } 
      sb.append(renderer.renderKeyword("fun"));
      sb.append(" ");
      List typeParameters = function.getTypeParameters();
      renderer.renderTypeParameters(sb, typeParameters, true);
      ReceiverParameter receiverParameter = function.getExtensionReceiverParameter();
      // An extension receiver is written before the name as its type plus ".", with annotations of
      // the RECEIVER use site.
      if (receiverParameter != null) {
        renderer.renderAnnotations(sb, receiverParameter, AnnotationUseSite.RECEIVER);
        TypeRef type = receiverParameter.getType();
        sb.append(renderer.renderReceiverType(type));
        sb.append(".");
      } 
    } 
    renderer.renderName(function, sb, true);
    List valueParameters = function.getValueParameters();
    renderer.renderValueParameters(sb, valueParameters, function.hasSynthesizedParameterNames());
    renderer.renderReceiverAfterName(function, sb);
    TypeRef returnType = function.getReturnType();
    OptionValue withoutReturnType = options.withoutReturnType;
    // With unitReturnType off, a Unit or null return type writes nothing, so fun f(): Unit shows
    // as f(); with it on, ": " is always written, using [NULL] when the type is missing.
    if (!(Boolean)withoutReturnType.value) {
      OptionValue unitReturnType = options.unitReturnType;
      if (!(Boolean)unitReturnType.value && returnType != null) {
        DeclName packageName = BuiltInTypes.packageName;
        if (!BuiltInTypes.isOfClass(returnType, StandardTypeNames.UNIT)) {
          sb.append(": ");
          String str = (returnType == null) ? "[NULL]" : renderer.renderType(returnType);
          sb.append(str);
        }
      } else {
        sb.append(": ");
        String str = (returnType == null) ? "[NULL]" : renderer.renderType(returnType);
        sb.append(str);
      } 
    }
    List renderableTypeParameters = function.getTypeParameters();
    renderer.renderWhereSuffix(sb, renderableTypeParameters);
  }

  /**
   * Policy ordinal 0 writes the modifiers, the prefix with " for " and then the whole property;
   * ordinal 1 renders the accessor like a function signature; any other value writes nothing.
   */
  public void renderAccessor(PropertyAccessor accessor, StringBuilder sb, String prefix) {
    DeclarationRenderer renderer = (DeclarationRenderer)this.delegate;
    OptionValue accessorPolicy = renderer.options.accessorPolicy;
    switch (((AccessorPolicy)accessorPolicy.value).ordinal()) {
    case 0:
      renderer.renderMemberModifiers(accessor, sb);
      sb.append(prefix.concat(" for "));
      PropertyModel correspondingProperty = accessor.getCorrespondingProperty();
      DeclarationRenderer.renderProperty(renderer, correspondingProperty, sb);
      return;
    case 1:
      renderFunctionSignature(accessor, sb);
      return;
    default:
      return;
    } 
  }
}
