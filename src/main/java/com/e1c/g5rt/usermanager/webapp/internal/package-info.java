/**
 * Treats method parameters in this package as non-null by default unless they are annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.usermanager.webapp.internal;

import com.e1c.annotations.ParametersAreNonnullByDefault;
