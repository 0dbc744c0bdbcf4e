/* The backend stand-in's endpoints for company merchants (issue 8's screens). */
package backend

val COMPANY_ROUTES: Map<String, Handler> = mapOf()
