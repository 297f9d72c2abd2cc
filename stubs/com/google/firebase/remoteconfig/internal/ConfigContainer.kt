// Stand-in for Remote Config's config container: a set of key/value configs and when they were fetched.
package com.google.firebase.remoteconfig.internal

import java.util.Date

class ConfigContainer(val configs: Map<String, String>, val fetchTime: Date)
