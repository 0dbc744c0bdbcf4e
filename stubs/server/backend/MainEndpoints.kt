/* The backend stand-in's endpoints for the main shell, home, activities, messages, performance, mine (issue 6's screens). */
package backend

val MAIN_ROUTES: Map<String, Handler> = mapOf()
