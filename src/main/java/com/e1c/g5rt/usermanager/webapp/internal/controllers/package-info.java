/**
 * Marks parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.usermanager.webapp.internal.controllers;

import com.e1c.annotations.ParametersAreNonnullByDefault;
