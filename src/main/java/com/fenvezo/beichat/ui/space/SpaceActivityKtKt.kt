package com.fenvezo.beichat.ui.space
