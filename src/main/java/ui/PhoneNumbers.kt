package ui

/** Phone number display formatting, under the name the contact dialog uses. */
typealias PhoneNumbers = phone.AddressFormatter
