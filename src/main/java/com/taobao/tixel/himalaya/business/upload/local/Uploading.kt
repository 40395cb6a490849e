/*
 * A class rather than an object, so each instance holds its own progress; id 1.
 */
package com.taobao.tixel.himalaya.business.upload.local

class Uploading(val progress: Int) : UploadStatus(1)
