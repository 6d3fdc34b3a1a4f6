package com.dalnolia.app
