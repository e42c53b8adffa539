/*
 * Holds a fixed catalogue of three sample books, each with a product id, display name, display
 * order and five word and meaning pairs. OfficialSampleBookSeeder walks this list to insert any
 * book whose product id is missing from the database. findByProductId gives lookup by that same
 * id.
 */
package com.renlezo.data.sample

object OfficialSampleBooks {
    /**
     * List order matters to the seeder, since each word's index in its book sets its
     * quickBrushOrder.
     */
    val books: List<OfficialSampleBook> = listOf(
        OfficialSampleBook(
            productId = "book_med_basic_001",
            bookName = "医学基础词汇",
            displayOrder = 1,
            words = listOf(
                OfficialSampleWord("anatomy", "解剖学"),
                OfficialSampleWord("diagnosis", "诊断"),
                OfficialSampleWord("symptom", "症状"),
                OfficialSampleWord("therapy", "治疗"),
                OfficialSampleWord("infection", "感染")
            )
        ),
        OfficialSampleBook(
            productId = "book_clinical_core_001",
            bookName = "临床核心词汇",
            displayOrder = 2,
            words = listOf(
                OfficialSampleWord("hypertension", "高血压"),
                OfficialSampleWord("diabetes", "糖尿病"),
                OfficialSampleWord("pneumonia", "肺炎"),
                OfficialSampleWord("fracture", "骨折"),
                OfficialSampleWord("prognosis", "预后")
            )
        ),
        OfficialSampleBook(
            productId = "book_exam_terms_001",
            bookName = "医学考试高频词",
            displayOrder = 3,
            words = listOf(
                OfficialSampleWord("etiology", "病因学"),
                OfficialSampleWord("pathogenesis", "发病机制"),
                OfficialSampleWord("contraindication", "禁忌证"),
                OfficialSampleWord("comorbidity", "合并症"),
                OfficialSampleWord("epidemiology", "流行病学")
            )
        )
    )

    /**
     * A linear scan that returns the first book with that product id, or null when none matches.
     */
    fun findByProductId(productId: String): OfficialSampleBook? =
        books.firstOrNull { it.productId == productId }
}
