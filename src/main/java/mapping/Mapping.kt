package mapping

/**
 * Where a value comes from: the resolver named by [source] (e.g. "ctx") looks up [property].
 */
data class Mapping(val property: String, val source: String)
