/* The backend stand-in's endpoints for small merchants, map address, verification (issue 9's screens). */
package backend

val SMALL_ROUTES: Map<String, Handler> = mapOf()
