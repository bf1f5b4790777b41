package com.galrelor.domain

/** A site the user belongs to, as the user service answers it. */
class UserSite
