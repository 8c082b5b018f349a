package unnamed

/** The app's screens under the second name the code uses for them. */
typealias Screen = ContentSection
