// Stand-in for OpenFeint's delegate base class (no callbacks are made).
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
