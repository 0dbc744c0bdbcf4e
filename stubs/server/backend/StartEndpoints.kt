/* The backend stand-in's endpoints for start, sign-in, password, settings, branch picker and web container (issue 5's screens). */
package backend

/** 免登录的接口 */
val START_OPEN: Set<String> = setOf()

val START_ROUTES: Map<String, Handler> = mapOf()
