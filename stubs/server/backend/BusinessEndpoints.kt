/* The backend stand-in's endpoints for bills, merchants, salesmen, withdrawal, bank cards, terminals (issue 7's screens). */
package backend

val BUSINESS_ROUTES: Map<String, Handler> = mapOf()
