package com.neva;

/**
 * Stand-in for Neva's Coroutine, the native-call half of its link to Windows DDE: there is no DDE
 * here, so there is nothing to call. The project only loads the class (the UML editor's Generate
 * Rose does so before it writes its diagram file), so it has no members.
 */
public class Coroutine {
}
