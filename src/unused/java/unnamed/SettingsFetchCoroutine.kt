/*
 * Reads the data exposed by settingsCache.b as a resumable coroutine body, with the behaviour
 * chosen by mode. Mode 0 passes the data to a collector built from settingsCache.c and ends with
 * bk3.a. Mode 1 returns whatever j10.w produces for the data. c starts a fresh instance through
 * create, and label records whether the body is starting or resuming.
 */
package unnamed

class SettingsFetchCoroutine(
    @JvmField val settingsCache: w13,
    completion: m60?,
    @JvmField val mode: Int,
) : ra3(2, completion), p21 {
    /**
     * 0 before the read starts and 1 once it has begun; any other value makes invokeSuspend call
     * jq.i and return null.
     */
    @JvmField
    var label = 0

    override fun c(o: Any?, o1: Any?): Any? {
        val scope = o as n70
        val completion = o1 as m60
        return when (mode) {
            // Each call runs a new instance, so its label starts at 0 and this object's state is
            // untouched.
            0 -> (create(scope, completion) as SettingsFetchCoroutine).invokeSuspend(bk3.a)
            else -> (create(scope, completion) as SettingsFetchCoroutine).invokeSuspend(bk3.a)
        }
    }

    override fun create(o: Any?, m: m60?): m60 {
        return when (mode) {
            0 -> SettingsFetchCoroutine(settingsCache, m, 0)
            else -> SettingsFetchCoroutine(settingsCache, m, 1)
        }
    }

    override fun invokeSuspend(o: Any?): Any? {
        val suspended = o70.COROUTINE_SUSPENDED
        when (mode) {
            0 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        jq.i("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    dq.J(o)
                } else {
                    dq.J(o)
                    val data = settingsCache.b.getData()
                    val collector = t13(settingsCache.c)
                    // This is set before the call, so a resume after suspension takes the label 1
                    // branch instead of starting the read again.
                    label = 1
                    if (data.b(collector, this) === suspended) {
                        return suspended
                    }
                }
                return bk3.a
            }
            else -> {
                var result = o
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        dq.J(result)
                    } else {
                        jq.i("call to 'resume' before 'invoke' with coroutine")
                        result = null
                    }
                } else {
                    dq.J(result)
                    val data = settingsCache.b.getData()
                    label = 1
                    result = j10.w(data, this)
                    if (result === suspended) {
                        return suspended
                    }
                }
                return result
            }
        }
    }
}
