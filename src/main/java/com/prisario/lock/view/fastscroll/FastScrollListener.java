/*
 * Declares no methods, so implementing it requires no behavior at all.
 */
package com.prisario.lock.view.fastscroll;

public interface FastScrollListener {

}
