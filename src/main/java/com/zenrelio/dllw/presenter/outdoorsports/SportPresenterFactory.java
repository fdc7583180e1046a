/*
 * Declares an empty final class with no fields, constructors or methods of its own.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

public final class SportPresenterFactory {
}
