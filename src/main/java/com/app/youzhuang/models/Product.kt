/*
 * AProduct made Serializable with no fields added, unlike NewProduct.
 */
package com.app.youzhuang.models

import java.io.Serializable

class Product: AProduct(), Serializable {
}
