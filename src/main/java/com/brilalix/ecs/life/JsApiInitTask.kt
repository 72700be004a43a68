/*
 * Registers JS APIs and then open-page providers through RegisterJsApi as a single startup task.
 */
package com.brilalix.ecs.life

import com.brilalix.ecs.life.sail.RegisterJsApi.INSTANCE as RegisterJsApi
import com.brilalix.start.SailLoadTask
import strings.StringDecoder

class JsApiInitTask internal constructor() : SailLoadTask(StringDecoder.decode(19711), false) {
    override fun execute(): Void? {
        RegisterJsApi.registerJsApis()
        RegisterJsApi.registerOpenPageProviders()
        return null
    }
}
