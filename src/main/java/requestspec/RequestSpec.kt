package requestspec

import com.calletro.plugin.remoteinfo.resolvers.model.KeyType
import com.calletro.plugin.remoteinfo.resolvers.model.MIMEType
import com.calletro.plugin.remoteinfo.resolvers.model.Method

/**
 * How a remote request is made: its method, the Content-Type of its body and the parameters
 * resolved into it.
 */
data class RequestSpec(
    val method: Method? = null,
    val contentType: MIMEType? = null,
    val parameters: List<ParameterSpec>? = null
) {

    /**
     * One parameter: the value of [source] ("source/property", or a property of "ctx") is sent
     * under [name], else [alias], else [source], in the place [keyType] names.
     */
    data class ParameterSpec(
        val source: String,
        val keyType: KeyType,
        val required: Boolean = false,
        val name: String? = null,
        val alias: String? = null
    )
}
