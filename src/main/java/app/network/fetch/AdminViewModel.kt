/*
 * View model that adds nothing to ResourceViewModel beyond its own type.
 */
package app.network.fetch

import app.freebundlegh.android.network.AdminInterface

class AdminViewModel(adminInterface: AdminInterface) : ResourceViewModel(adminInterface)
