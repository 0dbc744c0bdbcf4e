/*
 * The endpoints of each area of the app, joined into OPEN and ROUTES (Endpoints.kt). Each area keeps
 * its own file: StartEndpoints.kt, MainEndpoints.kt, BusinessEndpoints.kt, CompanyEndpoints.kt,
 * SmallEndpoints.kt.
 */
package backend

val AREA_OPEN: Set<String> = START_OPEN

val AREA_ROUTES: Map<String, Handler> =
    START_ROUTES + MAIN_ROUTES + BUSINESS_ROUTES + COMPANY_ROUTES + SMALL_ROUTES
