/*
 * Carries the Application that AppContext2.init stores for the rest of the business code.
 */
package com.taobao.tixel.himalaya.business

import android.app.Application

class AppConfig(val application: Application)
