package com.neva;

/**
 * Stand-in for Neva's Coroutine, which the UML editor's Generate Rose loads together with Jddeml
 * before it writes its diagram file. The project calls none of its members, so it has none (no DDE
 * here).
 */
public class Coroutine {
}
