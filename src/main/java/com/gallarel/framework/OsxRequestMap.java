/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.gallarel.framework;

final class OsxRequestMap
{
}
