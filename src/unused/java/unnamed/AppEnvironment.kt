package unnamed

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.util.Log
import `j$`.util.concurrent.ConcurrentHashMap
import java.io.IOException
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.Provider
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

/** Implements several small strategy interfaces; [mode] selects the behaviour of the shared entry points. */
class AppEnvironment(@JvmField val mode: Int) : vp0, mt0, pt0, kt0, x63, x13, re3, do3, br0, w04, i54 {

    fun checkOverlappingNames(list1: ya, list2: ya) {
        val seen = HashSet<Any?>()
        for (m in list1) {
            seen.add((m as na).d())
        }
        for (m in list2) {
            // The lookup result is not used.
            seen.contains((m as na).d())
        }
    }

    override fun l(klass: Class<*>?): f14 {
        throw IllegalStateException("This should never be called.")
    }

    override fun n(s: String, provider: Provider?): Any {
        return if (provider == null) {
            MessageDigest.getInstance(s)
        } else {
            MessageDigest.getInstance(s, provider)
        }
    }

    @Throws(JSONException::class)
    override fun d(appSettings: rp0?, settingsJson: JSONObject): s13 {
        val settingsVersion: Int = settingsJson.optInt("settings_version", 0)
        val cacheDuration: Int = settingsJson.optInt("cache_duration", 3600)
        val onDemandUploadRatePerMinute: Double = settingsJson.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase: Double = settingsJson.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDurationSeconds: Int = settingsJson.optInt("on_demand_backoff_step_duration_seconds", 60)
        val sessionMap: JSONObject = if (settingsJson.has("session")) {
            settingsJson.getJSONObject("session")
        } else {
            JSONObject()
        }
        val maxCustomExceptionEvents: Int = sessionMap.optInt("max_custom_exception_events", 8)
        val sessionData: xw1 = xw1(maxCustomExceptionEvents)
        val featureFlagData: JSONObject = settingsJson.getJSONObject("features")
        val collectReports: Boolean = featureFlagData.optBoolean("collect_reports", true)
        val collectAnrs: Boolean = featureFlagData.optBoolean("collect_anrs", false)
        val collectBuildIds: Boolean = featureFlagData.optBoolean("collect_build_ids", false)
        return s13(
            if (settingsJson.has("expires_at")) {
                settingsJson.optLong("expires_at")
            } else {
                System.currentTimeMillis() + cacheDuration * 1000.toLong()
            },
            sessionData,
            id0(collectReports, collectAnrs, collectBuildIds),
            onDemandUploadRatePerMinute,
            onDemandBackoffBase,
            onDemandBackoffStepDurationSeconds,
        )
    }

    override fun t(p1: Array<StackTraceElement>): Array<StackTraceElement> {
        // Cap at 1024 entries: keep the first and the last 512 frames.
        if (p1.size <= 1024) return p1
        val trimmed = arrayOfNulls<StackTraceElement>(1024)
        System.arraycopy(p1, 0, trimmed, 0, 512)
        System.arraycopy(p1, p1.size - 512, trimmed, 512, 512)
        @Suppress("UNCHECKED_CAST")
        return trimmed as Array<StackTraceElement>
    }

    override fun i(p1: Class<*>?): Boolean {
        return false;
    }

    /**
     * Resumable fetch of the authentication token and the installation id; [continuation] keeps the
     * state between suspensions. A failed step is logged and leaves its value empty.
     */
    fun fetchInstallationId(installations: ew0, continuation: o60): Any? {
        val frame: rc1
        if (continuation is rc1 && (continuation.s and Int.MIN_VALUE) != 0) {
            continuation.s -= Int.MIN_VALUE
            frame = continuation
        } else {
            frame = rc1(this, continuation)
        }
        var result: Any? = frame.q
        val state = frame.s
        var firebaseInstallationId = ""
        val suspended = o70.COROUTINE_SUSPENDED
        val firebaseAuthenticationToken: String
        when (state) {
            0, 1 -> {
                var source: ew0 = installations
                if (state == 0) {
                    dq.J(result)
                } else {
                    source = frame.p as ew0
                }
                var token: String
                try {
                    if (state == 0) {
                        val impl = source as dw0
                        val firebaseAuthenticationTokenResult = impl.f()
                        source = impl
                        frame.p = impl
                        frame.s = 1
                        result = vc0.d(firebaseAuthenticationTokenResult, frame)
                        if (result === suspended) {
                            return suspended
                        }
                    } else {
                        dq.J(result)
                    }
                    token = (result as yk).a
                } catch (e: Exception) {
                    Log.w("FirebaseSessions", "Error getting authentication token.", e)
                    token = ""
                }
                firebaseAuthenticationToken = token

                try {
                    val firebaseInstallationsResult = (source as dw0).d()
                    frame.p = firebaseAuthenticationToken
                    frame.s = 2
                    result = vc0.d(firebaseInstallationsResult, frame)
                    if (result === suspended) {
                        return suspended
                    }
                } catch (e: Exception) {
                    Log.w("FirebaseSessions", "Error getting Firebase installation id .", e)
                    return sc1(firebaseInstallationId, firebaseAuthenticationToken)
                }
            }
            2 -> {
                firebaseAuthenticationToken = frame.p as String
                try {
                    dq.J(result)
                } catch (e: Exception) {
                    Log.w("FirebaseSessions", "Error getting Firebase installation id .", e)
                    return sc1(firebaseInstallationId, firebaseAuthenticationToken)
                }
            }
            else -> {
                jq.i("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        try {
            val id = result as String?
            if (id != null) {
                firebaseInstallationId = id
            }
        } catch (e: Exception) {
            Log.w("FirebaseSessions", "Error getting Firebase installation id .", e)
        }
        return sc1(firebaseInstallationId, firebaseAuthenticationToken)
    }

    fun getTime(): Long {
        when (mode) {
            20 -> return SystemClock.elapsedRealtime()
            else -> return System.currentTimeMillis()
        }
    }

    override fun b(): Any? {
        when (mode) {
            25 -> {
                d24.q.p.p as i24
                return i24.a.get() as Boolean
            }
            26 -> {
                i84.a
                z14.q.get()
                return a24.a.c(3600000L, "measurement.app_uninstalled_additional_ad_id_cache_time", 1).get() as Long
            }
            27 -> {
                i84.a
                l24.q.p.p as m24
                return m24.c.get() as String
            }
            28 -> {
                i84.a
                z14.q.get()
                return (a24.a.c(100000L, "measurement.store.max_stored_events_per_app", 20).get() as Long).toInt()
            }
            else -> {
                i84.a
                z14.q.get()
                return a24.a.c(600000L, "measurement.sgtm.upload.retry_interval", 51).get() as Long
            }
        }
    }

    override fun c(list: Any?) {
        (list as MutableList<*>).clear()
    }

    override fun g(retriever: MediaMetadataRetriever, data: Any?) {
        val byteArray = data as ByteBuffer
        retriever.setDataSource(co3(byteArray))
    }

    @Throws(IOException::class)
    override fun k(extractor: MediaExtractor, data: Any?) {
        val byteArray = data as ByteBuffer
        extractor.setDataSource(co3(byteArray))
    }

    fun sendNetLog(context: Context, screenId: String?, actionId: String?, actionDetail: String, apiService: b21) {
        Log.d("", "0204==> NetLog.netSendLog()")
        val accessToken = PreferenceUtil.getString(context, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256")
        var client = ApiClient.instance
        if (client == null) {
            synchronized(ApiClient::class.java) {
                client = ApiClient.instance
                if (client == null) {
                    client = ApiClient(2)
                    ApiClient.instance = client
                }
            }
        }
        val service = client!!.service as NetLogService
        val dataJson: String
        if (actionDetail.isEmpty()) {
            dataJson = String.format(
                "{\"screen_id\":%s,  \"action_id\":%s} ",
                JSONObject.quote(screenId), JSONObject.quote(actionId))
        }
        else {
            dataJson = String.format(
                "{\"screen_id\":%s,  \"action_id\":%s,  \"action_detail\":%s} ",
                JSONObject.quote(screenId), JSONObject.quote(actionId), JSONObject.quote(actionDetail))
        }
        Log.d("", "0204==> NetLog.netSendLog() dataJsonStr : " + dataJson)
        var mediaType: a22? = null
        try {
            mediaType = sl4.o("application/json; charset=utf-8")
        } catch (e: IllegalArgumentException) {
        }
        val requestBody: tt2 = st2.b(dataJson, mediaType)
        val call = service.sendLog(accessToken, requestBody)
        call.enqueue(NetLogCallback(apiService))
    }

    fun expandTypeWithAnnotations(expansion: sg3, attributes: vg3, isNullable: Boolean, recursionDepth: Int, withAbbreviation: Boolean): j43 {
        var resultAttributes = attributes
        val klass: si0 = expansion.r as si0
        val underlying = klass.O0()
        val projection = substituteTypeArgument(xh3(1, underlying), expansion, null, recursionDepth)
        var result = vc0.c(projection.b())
        if (du3.a0(result)) {
            return result
        }
        projection.a()
        checkOverlappingNames(result.getAnnotations(), bb.a(attributes))
        if (!du3.a0(result)) {
            if (du3.a0(result)) {
                resultAttributes = result.d0()
            } else {
                val typeAttributes = result.d0()
                val registry = vg3.q
                if (!attributes.isEmpty() || !typeAttributes.isEmpty()) {
                    // Merge the attribute slots present in either set.
                    val merged = ArrayList<ab>()
                    val indices = (registry.q as ConcurrentHashMap<*, *>).values
                    for (number in indices) {
                        val index = (number as Number).toInt()
                        var first = attributes.p.get(index) as ab?
                        var second = typeAttributes.p.get(index) as ab?
                        if (first != null) {
                            if (second != null) {
                                var annotations = first.a
                                val other = second.a
                                if (annotations.isEmpty()) {
                                    annotations = other
                                } else if (!other.isEmpty()) {
                                    annotations = za(arrayOf(annotations, other))
                                }
                                first = ab(annotations)
                            }
                            second = first
                        }
                        if (second != null) {
                            merged.add(second)
                        }
                    }
                    resultAttributes = jt1.e(merged)
                }
            }
            result = vc0.x(result, null, resultAttributes, 1)
        }
        var expanded = ei3.i(result, isNullable)
        if (withAbbreviation) {
            val v = klass.v
            val s = expansion.s as List<*>
            expanded = h51.N(expanded, ti3.I(k22.b, attributes, v, s, isNullable))
        }
        return expanded
    }

    fun substituteTypeArgument(projection: wh3, expansion: sg3, parameter: sh3?, recursionDepth: Int): wh3 {
        val klass: si0 = expansion.r as si0
        if (recursionDepth > 100) {
            val message = "Too deep recursion while expanding type alias ${(klass as xc0).getName()}"
            throw AssertionError(message)
        }
        if (projection.c()) {
            return ei3.j(parameter!!)
        }
        val type = projection.b()
        val constructor = type.k0()
        val classifier = constructor.c()
        val argument: wh3? = if (classifier is sh3) {
            (expansion.t as Map<*, *>).get(classifier) as wh3?
        } else {
            null
        }
        if (argument == null) {
            val unwrapped = vc0.c(projection.b().s0())
            if (!du3.a0(unwrapped) && ei3.c(unwrapped, ih3.v, null)) {
                val unwrappedConstructor = unwrapped.k0()
                val target = unwrappedConstructor.c()
                unwrappedConstructor.e().size
                unwrapped.c0().size
                if (target !is sh3) {
                    if (target is si0) {
                        if (expansion.b(target)) {
                            val error = xq0.c(wq0.RECURSIVE_TYPE_ALIAS, (target as xc0).getName().p)
                            return xh3(1, error)
                        }
                        val arguments = unwrapped.c0()
                        val substituted = ArrayList<wh3>(s00.Y(arguments, 10))
                        var argIndex = 0
                        for (arg in arguments) {
                            substituted.add(
                                substituteTypeArgument(
                                    arg as wh3,
                                    expansion,
                                    unwrappedConstructor.e().get(argIndex) as sh3,
                                    recursionDepth + 1
                                )
                            )
                            argIndex++
                        }
                        val typeParameters = target.v.e()
                        val originals = ArrayList<Any?>(s00.Y(typeParameters, 10))
                        for (typeParameter in typeParameters) {
                            originals.add((typeParameter as sh3).a())
                        }
                        val mapping = e02.N(q00.K0(originals, substituted))
                        val nested = h51.N(
                            expandTypeWithAnnotations(
                                sg3(expansion, target, substituted, mapping, 0),
                                unwrapped.d0(),
                                unwrapped.q0(),
                                recursionDepth + 1,
                                false
                            ),
                            substituteArguments(unwrapped, expansion, recursionDepth)
                        )
                        return xh3(projection.a(), nested)
                    }
                    val substitutedType = substituteArguments(unwrapped, expansion, recursionDepth)
                    bi3.d(substitutedType)
                    var argIndex = 0
                    for (arg in substitutedType.c0()) {
                        val typeArgument = arg as wh3
                        if (!typeArgument.c()) {
                            val argType = typeArgument.b()
                            if (!ei3.c(argType, ih3.u, null)) {
                                unwrapped.c0().get(argIndex) as wh3
                                unwrapped.k0().e().get(argIndex) as sh3
                            }
                        }
                        argIndex++
                    }
                    return xh3(projection.a(), substitutedType)
                }
            }
            return projection
        }
        if (argument.c()) {
            return ei3.j(parameter!!)
        }
        val argumentType = argument.b().s0()
        var variance = argument.a()
        if (variance == 0) {
            throw NullPointerException()
        }
        val projectionVariance = projection.a()
        if (projectionVariance == 0) {
            throw NullPointerException()
        }
        if (projectionVariance != variance && projectionVariance != 1 && variance == 1) {
            variance = projectionVariance
        }
        var parameterVariance = parameter?.V() ?: 0
        if (parameterVariance == 0) {
            parameterVariance = 1
        }
        if (parameterVariance != variance && parameterVariance != 1 && variance == 1) {
            variance = 1
        }
        checkOverlappingNames(type.getAnnotations(), argumentType.getAnnotations())
        var resultType = ei3.i(vc0.c(argumentType), type.q0())
        var resultAttributes = type.d0()
        if (!du3.a0(resultType)) {
            if (du3.a0(resultType)) {
                resultAttributes = resultType.d0()
            } else {
                val typeAttributes = resultType.d0()
                val registry = vg3.q
                if (!resultAttributes.isEmpty() || !typeAttributes.isEmpty()) {
                    // Merge the attribute slots present in either set.
                    val merged = ArrayList<ab>()
                    val indices = (registry.q as ConcurrentHashMap<*, *>).values
                    for (number in indices) {
                        val index = (number as Number).toInt()
                        var first = resultAttributes.p.get(index) as ab?
                        var second = typeAttributes.p.get(index) as ab?
                        if (first != null) {
                            if (second != null) {
                                var annotations = first.a
                                val other = second.a
                                if (annotations.isEmpty()) {
                                    annotations = other
                                } else if (!other.isEmpty()) {
                                    annotations = za(arrayOf(annotations, other))
                                }
                                first = ab(annotations)
                            }
                            second = first
                        }
                        if (second != null) {
                            merged.add(second)
                        }
                    }
                    resultAttributes = jt1.e(merged)
                }
            }
            resultType = vc0.x(resultType, null, resultAttributes, 1)
        }
        return xh3(variance, resultType)
    }

    fun substituteArguments(type: j43, expansion: sg3, recursionDepth: Int): j43 {
        val constructor = type.k0()
        val arguments = type.c0()
        val projections = ArrayList<wh3>(s00.Y(arguments, 10))
        var index = 0
        for (arg in arguments) {
            val projection = arg as wh3
            var substituted = substituteTypeArgument(projection, expansion, constructor.e().get(index) as sh3, recursionDepth + 1)
            if (!substituted.c()) {
                substituted = xh3(substituted.a(), ei3.h(substituted.b(), projection.b().q0()))
            }
            projections.add(substituted)
            index++
        }
        return vc0.x(type, projections, null, 2)
    }

    override fun get(): Any? {
        when (mode) {
            1 -> return d71(2, Executors.newSingleThreadExecutor())
            else -> return tm3.a
        }
    }

    companion object {
        @JvmField
        val instanceOfMode23: AppEnvironment = AppEnvironment(23)
        @JvmField
        val instanceOfMode25: AppEnvironment = AppEnvironment(25)
        @JvmField
        val instanceOfMode26: AppEnvironment = AppEnvironment(26)
        @JvmField
        val instanceOfMode27: AppEnvironment = AppEnvironment(27)
        @JvmField
        val instanceOfMode28: AppEnvironment = AppEnvironment(28)
        @JvmField
        val instanceOfMode29: AppEnvironment = AppEnvironment(29)

        @JvmStatic
        fun buildMethodRef(fqName: String, name: String, params: String, returnType: String): k63 {
            n63.a
            return k63(i72.e(name), "$fqName.$name($params)$returnType")
        }

        @JvmStatic
        fun parseSuffixedVersion(str: String, secondsIn: f01): c31? {
            var matched: d31? = null
            for (v in d31.values()) {
                if (ce1.e(v.p, secondsIn) && i93.J0(str, v.q, false)) {
                    matched = v
                    break
                }
            }
            val v = matched ?: return null

            val suffix = str.substring(v.q.length)
            if (suffix.isEmpty()) return null

            var number = 0
            for (c in suffix) {
                val digit = c.code - '0'.code
                if (digit !in 0..9) return null
                number = number * 10 + digit
            }

            return c31(v, number)
        }
    }
}
