package com.app.common;

/**
 * Options of a parse. None are defined yet.
 */
class ParseSettings {
}
